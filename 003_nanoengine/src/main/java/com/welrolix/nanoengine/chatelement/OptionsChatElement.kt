/*
 * Models an incoming chat element that carries reply options: quick, persistent, inline and
 * channel options. A ResponseOptionsHandler is built once from the constructor's option lists, and
 * every option query and change here goes through it. Each secondary constructor ends in the
 * primary one. The StatementResponse constructor also copies feedback metadata, the response type,
 * the statement text and any postback after construction. The feedback members read feedbackMeta,
 * which stays null unless that constructor or a caller sets it.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope

open class OptionsChatElement @JvmOverloads constructor(type: Int,
                                                        timestamp: Long, content : String,
                                                        scope: StatementScope, articleId: Long = 0,
                                                        agent: AgentType = AgentType.Bot,
                                                        persistentOptions: List<QuickOption>? = null,
                                                        quickOptions: List<QuickOption>? = null,
                                                        status : Int = 1)
    : ContentChatElement(type, timestamp, content, scope, articleId, agent, status), IncomingElementModel {

    var statement: String = ""
    var postback : String? = null
    /**
     * Built once from the constructor arguments, with quick options applied first and then
     * persistent ones; later changes go only through persistInlineOptions and clearQuickOptions.
     */
    private val optionsHandler = ResponseOptionsHandler()
        .withQuickOptions(quickOptions).withPersistentOptions(persistentOptions)

    var responseType: String? = null
    var feedbackMeta: FeedbackMeta? = null
    /**
     * True only when feedbackMeta exists, is enabled, and has either a feedbackType or a
     * selectedType on its feedbackElement; for example, enabled with both null gives false.
     */
    internal val feedbackActive: Boolean
        get() = feedbackMeta?.takeIf {
            it.isEnabled && (it.feedbackType != null || it.feedbackElement?.selectedType != null)
        } != null
    override val elemPersistentOptions: List<QuickOption>?
        get() = getPersistentOptions()

    /**
     * Defaults to type IncomingElement and NanoBotScope, with empty content and no options.
     */
    constructor() : this(type = IncomingElement, timestamp = 0, content = "", scope = StatementScope.NanoBotScope)

    /**
     * Copies the base fields only and passes no option lists, so the handler receives null for
     * both quick and persistent options.
     */
    constructor(element: ContentChatElement) : this(
        type = element.type, timestamp = element.timestamp,
        content = element.content, scope = element.scope, articleId = element.articleId, agent = element.agentType, status = element.status
    )

    val optionsKind: String
        get() = optionsHandler.getOptionsKind()

    fun persistInlineOptions() {
        optionsHandler.persistInlineOptions()
    }

    val quickOptions: List<QuickOption>?
        get() = optionsHandler.quickOptions

    fun clearQuickOptions() {
        optionsHandler.withQuickOptions(null)
    }

    fun hasQuickOptions(): Boolean {
        return optionsHandler.hasQuickOptions()
    }

    fun getPersistentOptions(): List<QuickOption>? = optionsHandler.persistentOptions

    fun hasPersistentOptions(): Boolean {
        return optionsHandler.hasPersistentOptions()
    }

    fun hasInlineOptions() = optionsHandler.hasInlineOptions()

    fun hasChannelOptions() = optionsHandler.hasChannelOptions()


    /** Check if contains specific type of quickReplies */
    fun hasOptions(kind: String): Boolean {
        // Unknown kinds fall back to the general hasOptions(). "other" means persistent options.
        // "feedback" reads the quick options only after hasQuickOptions() is true, and it checks
        // the first option's kind alone.
        return when (kind) {
            "inlineChoice" -> hasInlineOptions()
            "channel" -> hasChannelOptions()
            "other" -> hasPersistentOptions()
            "feedback" -> hasQuickOptions() && quickOptions!![0].kind == "feedback"
            else -> hasOptions()
        }
    }

    /**
     * Built from the numeric articleId, so the default of 0 becomes "0" rather than null.
     */
    override val elemArticleId: String?
        get() = articleId.toString()

    override val elemFeedbackValue: String?
        get() = feedbackMeta?.feedbackType

    fun hasOptions(): Boolean {
        return optionsHandler.hasOptions()
    }

    /**
     * Always uses IncomingElement as the type, which leaves status at its default of 1.
     */
    @JvmOverloads
    constructor(timestamp: Long, content: String, scope: StatementScope, articleId: Long = 0, agent: AgentType = AgentType.Bot, persistentOptions: List<QuickOption>?= null, quickOptions: List<QuickOption>? = null)
            :this(type = IncomingElement, timestamp = timestamp, content = content, scope=scope, articleId= articleId, agent= agent, persistentOptions=persistentOptions, quickOptions = quickOptions)


    /**
     * Content is answersCaption when it is neither null nor empty, and otherwise text. A missing
     * scope becomes NanoBotScope.
     */
    constructor(statementResponse: StatementResponse, agentType: AgentType): this(timestamp= statementResponse.timestamp,
            content = statementResponse.answersCaption.takeIf { !it.isNullOrEmpty() }?: statementResponse.text,
            scope= statementResponse.scope?: StatementScope.NanoBotScope, articleId= statementResponse.articleId, agent = agentType, persistentOptions= statementResponse.persistentOptions, quickOptions= statementResponse.quickOptions){

        feedbackMeta = statementResponse.feedbackMeta
        responseType = statementResponse.responseType
        statement = statementResponse.statement?: ""
        // Set only when the originating request is a PostbackRequest; for any other request it
        // stays null.
        postback = (statementResponse.statementRequest as? PostbackRequest)?.postback
    }

}
