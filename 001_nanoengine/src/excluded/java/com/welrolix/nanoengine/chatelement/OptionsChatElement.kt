/*
 * A chat element with text content that also carries reply options, feedback metadata and a
 * response type. Every options property and has-check delegates to one ResponseOptionsHandler, so
 * values are read from the handler on each access rather than kept here. Every constructor ends in
 * the primary one, which registers a welcome_clear notification action and builds the handler from
 * the given quick and persistent options; the StatementResponse constructor then copies feedback
 * metadata and response type.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementScope
import com.welrolix.sdkcore.utils.Notification
import com.welrolix.sdkcore.utils.NotificationAction
import kotlin.jvm.Transient

open class OptionsChatElement : ContentChatElement {

    private val optionsHandler: ResponseOptionsHandler
    val persistentOptions: List<QuickOption>? get() = optionsHandler.getPersistentOptions()
    val quickOptions: List<QuickOption>? get() = optionsHandler.getQuickOptions()
    val optionsKind: String get() = optionsHandler.getOptionsKind()

    /**
     * Index of the chosen quick option, with -1 meaning none; marked transient so Java
     * serialization skips it.
     */
    @Transient
    var quickOptionSelection: Int = -1
    var responseType: String? = null
    var feedbackMeta: FeedbackMeta? = null
    /**
     * True only when feedback metadata exists, is enabled, and has either a feedback type or a
     * selected type on its feedback element; enabled metadata with both of these null gives false.
     */
    internal val feedbackActive: Boolean
        get() = feedbackMeta?.takeIf {
            it.isEnabled() && (it.feedbackType != null || it.feedbackElement?.selectedType != null)
        } != null



    constructor(type: Int,
                timestamp: Long,
                content: String,
                scope: StatementScope,
                articleId: Long = 0,
                agent: AgentType = AgentType.Bot,
                persistentOptions: List<QuickOption>? = null,
                quickOptions: List<QuickOption>? = null,
                status: Int = 1):super(type, timestamp, content, scope, articleId, agent, status) {

        // once the welcome message is cleared, drop the quick options and ask for a refresh
        setNotifications(
                mutableMapOf("welcome_clear" to NotificationAction({ _, notifiable ->
                    clearQuickOptions()
                    // Asks for an update_me refresh keyed by this element's timestamp, then
                    // unregisters the welcome_clear action so it does not run again for this
                    // element.
                    notifiable.notify(Notification("update_me", timestamp))
                    notifiable.unregister(this, "welcome_clear")
                }, true)))

        optionsHandler = ResponseOptionsHandler()
                .withQuickOptions(quickOptions)
                .withPersistentOptions(persistentOptions)

       quickOptionSelection = -1
    }

    constructor(timestamp: Long, content: String, scope: StatementScope, articleId: Long = 0,
                agent: AgentType = AgentType.Bot, persistentOptions: List<QuickOption>? = null,
                quickOptions: List<QuickOption>? = null):this(2, timestamp, content,
            scope, articleId, agent, persistentOptions, quickOptions)

    /**
     * Gives an empty element: type 2, timestamp 0, empty content, NanoBot scope and no options.
     */
    constructor(): this(2, 0, "", StatementScope.NanoBotScope(), 0,
            AgentType.Bot, null, null)

    /**
     * Copies type, timestamp, content, scope, article id, agent and status; both option lists are
     * left null.
     */
    constructor(element: ContentChatElement) : this(element.type,
            element.timestamp, element.content,
            element.scope, element.articleId, element.agentType,
            status = element.status)


    constructor(statementResponse: StatementResponse, agentType: AgentType) : this(
            statementResponse.timestamp,
            statementResponse.answersCaption ?.takeIf { it.isNotEmpty() }?: statementResponse.text ?: "",
            statementResponse.scope ?: StatementScope.NanoBotScope(),
            statementResponse.articleId, agentType,
            statementResponse.persistentOptions, statementResponse.quickOptions) {
        feedbackMeta = statementResponse.feedbackMeta
        responseType = statementResponse.responseType
    }

    fun hasQuickOptions(): Boolean {
        return optionsHandler.hasQuickOptions()
    }

    fun hasPersistentOptions(): Boolean {
        return optionsHandler.hasPersistentOptions()
    }

    fun hasInlineOptions(): Boolean {
        return optionsHandler.hasInlineOptions()
    }

    fun hasChannelOptions(): Boolean {
        return optionsHandler.hasChannelOptions()
    }

    fun hasOptions(): Boolean {
        return optionsHandler.hasOptions()
    }

    /**
     * Passes null quick options to the same handler instance and ignores what it returns; the
     * welcome_clear action also runs this.
     */
    fun clearQuickOptions() {
        optionsHandler.withQuickOptions(null)
    }
}
