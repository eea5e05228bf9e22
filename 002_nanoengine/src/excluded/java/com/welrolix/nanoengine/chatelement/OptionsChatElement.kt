/*
 * Models an incoming chat message that carries answer options and passes all option storage and
 * queries to one ResponseOptionsHandler. Every constructor ends in the type-taking constructor,
 * which builds that handler from the quick and persistent option lists. The no-argument
 * constructor and the timestamp-based constructor default the type to IncomingElement. The
 * StatementResponse constructor also copies feedbackMeta. The ContentChatElement constructor
 * copies an element without any options. The getElem* overrides expose persistent options, article
 * id and feedback type through IncomingElementModel.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope

open class OptionsChatElement : ContentChatElement, IncomingElementModel {

    /**
     * Assigned only in the type-taking constructor, which every other constructor reaches, so it
     * is set before any getter or query runs.
     */
    private val optionsHandler: ResponseOptionsHandler
    var feedbackMeta: FeedbackMeta? = null

    override fun getElemPersistentOptions(): List<QuickOption>? = persistentOptions

    /**
     * With the default articleId of 0L this yields "0", not null.
     */
    override fun getElemArticleId(): String? = articleId.toString()

    override fun getElemFeedbackValue(): String? = feedbackMeta?.feedbackType

    val persistentOptions: List<QuickOption>?
    get() = optionsHandler.persistentOptions

    val quickOptions: List<QuickOption>?
    get() = optionsHandler.quickOptions

    val optionsKind: String
    get() = optionsHandler.optionsKind

    fun hasQuickOptions(): Boolean = optionsHandler.hasQuickOptions()

    fun hasPersistentOptions(): Boolean = optionsHandler.hasPersistentOptions()

    fun hasInlineOptions(): Boolean = optionsHandler.hasInlineOptions()

    fun hasChannelOptions() : Boolean = optionsHandler.hasChannelOptions()

    fun hasOptions(kind: String): Boolean {
        // A kind not listed below, such as "text", falls back to the no-argument hasOptions().
        return when (kind) {
            // feedback options are carried as quick options whose first entry is of the feedback kind
            "feedback" -> hasQuickOptions() && quickOptions!![0].kind == "feedback"
            "inlineChoice" -> hasInlineOptions()
            "channel" -> hasChannelOptions()
            "other" -> hasPersistentOptions()
            else -> hasOptions()
        }
    }

    fun hasOptions(): Boolean = optionsHandler.hasOptions()

    fun clearQuickOptions() {
        // The handler returned by withQuickOptions is discarded, so this relies on the call
        // changing the handler in place; persistent options are not touched here.
        optionsHandler.withQuickOptions(null)
    }

    /**
     * Uses type IncomingElement, timestamp 0 and empty content.
     */
    constructor() : this(ChatElement.IncomingElement, 0L, "", StatementScope.NanoBotScope)

    @JvmOverloads
    constructor(timestamp: Long, content: String, scope: StatementScope, articleId: Long = 0L, agent: AgentType = AgentType.Bot,
                persistentOptions: List<QuickOption>? = null, quickOptions: List<QuickOption>? = null)
            : this(ChatElement.IncomingElement, timestamp,content, scope,articleId, agent, persistentOptions, quickOptions)

    @JvmOverloads
    constructor(type: Int, timestamp: Long, content: String, scope: StatementScope, articleId: Long = 0L, agent: AgentType = AgentType.Bot,
                persistentOptions: List<QuickOption>? = null, quickOptions: List<QuickOption>? = null, status: Int = 1)
            : super(type, timestamp, content, scope, articleId, agent, status) {
        // Quick options are applied first, then persistent options, on a fresh handler.
        optionsHandler = ResponseOptionsHandler().withQuickOptions(quickOptions).withPersistentOptions(persistentOptions)
    }

    /**
     * The content is answersCaption only when it is non-null and non-empty; for example, a caption
     * of "" falls back to text. A null scope becomes NanoBotScope. feedbackMeta is set in the body
     * because no constructor parameter takes it.
     */
    constructor(statementResponse: StatementResponse, agentType: AgentType)
             : this(statementResponse.timestamp,
                    statementResponse.answersCaption?.let{if (it.isNotEmpty()) it else null} ?: statementResponse.text,
                    statementResponse.scope ?: StatementScope.NanoBotScope,
                    statementResponse.articleId, agentType, statementResponse.persistentOptions,
                    statementResponse.quickOptions) {
        this.feedbackMeta = statementResponse.feedbackMeta
    }

    /**
     * Drops any options and passes null for both lists, while keeping type, status, scope and
     * agent.
     */
    constructor(element: ContentChatElement) : this(element.type, element.timestamp, element.content(), element.scope,
            element.articleId, element.agentType, null, null, element.status())
}
