package com.welrolix.nanoengine.bot

import android.util.Log
import com.welrolix.nanoengine.model.ApprovalResponse
import com.welrolix.nanoengine.model.ArticleResponse
import com.welrolix.nanoengine.model.ChannelsList
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.utils.network.OnDataResponse

/**
 * BotChat represents a bot-chat based class.
 *
 * @param account The bot-chat initialing object that holds all the account inits.
 */

class BotChat(account: BotAccount) {

    /**
     * Runs initializeConversation(account) before taking instance(); all state below lives on
     * welroLix.engine, not on this object.
     */
    private val welroLix = WelroLix.Instance.run {
        this.initializeConversation(account)
        this.instance()
    }

    /**
     * Read from the engine on every access, so a listener set through setBotChatListener is picked
     * up without caching.
     */
    private val listener: BotChatListener?
        get() = welroLix.engine.botChatListener

    /**
     * The bot-chat initialing account object that holds all the account inits.
     */
    var account: BotAccount
        get() = welroLix.engine.account
        set(value) {
            welroLix.engine.account = value
        }

    /**
     * Returns true if the current conversation has unique id.
     */
    val hasSession: Boolean
        get() {
            return welroLix.engine.hasSession
        }

    var configurationProvider: ChatConfigurationProvider?
        get() {
            return welroLix.engine.configurationProvider
        }
        set(value) {
            welroLix.engine.configurationProvider = value
        }

    /**
     * Built once from the constructor's account; assigning account later does not rebuild it.
     */
    val botEventTrackerHandler = BotEventTrackerHandler(account.getBaseTrackParams())

    /**
     * Set a listener interface for bot-chat development management.
     *
     * @param listener The bot chat listener implementation interface.
     */

    fun setBotChatListener(listener: BotChatListener?) {
        welroLix.engine.botChatListener = listener
    }

    /**
     * Sets a local entities provider. For more info regard [EntitiesProvider].
     *
     * @param provider The entities provider implementation interface.
     */

    fun setEntitiesProvider(provider: EntitiesProvider?) {
        welroLix.engine.entitiesProvider = provider
    }

    /**
     * This method sends conversation start request for it's initialization.
     * In case an active conversation exist it's identifier is returned in [BotChatListener.conversationIdUpdated] callback.
     */

    fun initConversation() {
        // A new conversation is created only when none exists. Otherwise the current id goes to
        // the listener, and nothing is reported if no listener is set.
        if (!hasSession) {
            welroLix.engine.createConversation(account.accountEntities)
        } else {
            listener?.conversationIdUpdated(welroLix.engine.conversationId)
        }
    }

    /**
     * Posts a request to the server.
     *
     * @param statement Request's [StatementRequest] object.
     * @param callback The callback interface for result handling.
     * @return Request's unique identifier.
     */

    fun postStatement(statement: StatementRequest, callback: OnStatementResponse? = null): Int {
        (statement as? PostbackRequest)?.run {
            // For postbacks the text is overwritten with the postback value before posting, so any
            // text set earlier is lost.
            text = postback
        }
        return welroLix.engine.post(statement, callback)
    }

    fun report(reportType: String, articleId: Long, apiName: String?, statement: String?) {
        welroLix.engine.api.reportChanneling(reportType, articleId, apiName, statement)
    }

    fun getArticle(articleId: Long, completion: OnDataResponse<ArticleResponse>) {
        welroLix.engine.api.getArticle(articleId.toString(), completion)
    }

    fun getArticleChannels(
        articleId: Long, forPositiveFeedback: Boolean,
        completion: OnDataResponse<ChannelsList>
    ) {
        welroLix.engine.api.getChanneling(articleId.toString(), forPositiveFeedback, completion)
    }

    fun postFeedback(
        articleId: String, feedbackAction: String?, feedback: String?,
        completion: OnDataResponse<Boolean>
    ) {
        welroLix.engine.api.sendArticleFeedback(articleId, feedbackAction, feedback, completion)
    }

    fun postFeedback(
        completion: OnDataResponse<ApprovalResponse>, articleId: Long, feedbackType : String,
        requestText: String? = null, feedbackReason: String? = null,userFeedback : String? = null
    ) {
        // A null knowledge base is sent as an empty string.
        welroLix.engine.api.postFeedback(
            account.knowledgeBase ?: "", articleId, feedbackType, userFeedback, feedbackReason, requestText, completion
        )
    }

    fun createFeedbackResponse(completion: OnStatementResponse) {
        welroLix.engine.api.createFeedbackResponse(account.info.id, completion)
    }

    /**
     * Posts a request to the server.
     *
     * @param request Request's [StatementRequest] object.
     * @param callback The callback of type [OnDataResponse] for result handling.
     */

    fun <T> postRequest(request: StatementRequest, callback: OnDataResponse<T>? = null) {
        // Mutates the caller's request, stamping it with the account's base URI and the current
        // conversation id before posting.
        request.baseUri(account.baseUri.build())
            .conversationId(welroLix.engine.conversationId)
        welroLix.engine.api.postApi(request, callback)
    }

    val FAQs: StatementResponse?
        get() = configurationProvider?.FAQs

    fun getWelcomeArticle(callback: OnStatementResponse) {
        // The account's welcomeMessage takes precedence over the configured welcome article id.
        val welcomeArticleId: String? =
            account.welcomeMessage ?: configurationProvider?.welcomeArticleId

        // "0" counts as no article. For example, with welcomeMessage null and a configured id of
        // "0", the callback gets an empty StatementResponse instead of a request.
        welcomeArticleId?.takeIf { it != "0" }?.let {
            postStatement(StatementRequest().apply { appendQuery("articleId", it) }, callback)
        } ?: callback.onResponse(StatementResponse())
    }

    /**
     * Destructs the resources used by the class instance.
     */

    fun destruct() {
        Log.d(BotChat.TAG_BotChat, ":destruct")
    }

    fun onConfigurationUpdated() {
        // Skipped when no configuration provider is set.
        configurationProvider?.run {
            botEventTrackerHandler.onSamplingLevelChanged(eventTrackingSamplingLevel)
        }
    }

    companion object {
        const val TAG_BotChat = "BotChat"

    }
}
