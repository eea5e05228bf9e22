/*
 * Wraps the shared WelroLix engine and API as a facade for one bot account. Constructing it
 * registers the account with the engine. Conversation state goes through the engine:
 * initConversation opens a session at most once, and postStatement sends messages. Article,
 * channeling and feedback calls go straight to the API with the caller's completion callback.
 */
package com.welrolix.nanoengine.bot

import android.util.Log
import com.welrolix.nanoengine.BotAccount
import com.welrolix.nanoengine.model.ApprovalResponse
import com.welrolix.nanoengine.model.ChannelsList
import com.welrolix.nanoengine.model.NRFaqResponse
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.utils.network.OnDataResponse

open class BotChat (account: BotAccount){

    /**
     * Runs initializeConversation(account) before taking instance(); all state lives in the shared
     * WelroLix engine, so every BotChat instance sees the same account, listener and session.
     */
    private val welroLix = WelroLix.run {
        initializeConversation(account)
        instance()
    }

    private val listener : BotChatListener?
        get() = welroLix.engine.botChatListener()

    /**
     * Reads and writes the engine's account, so assigning here changes the account that every
     * BotChat sees.
     */
    var account : BotAccount
        set(value) {welroLix.engine.setAccount(value)}
        get() = welroLix.engine.account

    val hasSession
        get() = welroLix.engine.hasSession

    fun setBotChatListener(listener: BotChatListener?) {
        welroLix.engine.botChatListener(listener)
    }

    fun setEntitiesProvider(provider: EntitiesProvider?) {
        welroLix.engine.setEntitiesProvider(provider)
    }

    fun initConversation() {

        // The hasSession check stops repeated calls from starting a second conversation, and the
        // account's entities, possibly null, seed the new one.
        if (!hasSession) {
            welroLix.engine.createConversation(account.entities)
        }
    }

    fun postStatement(statement: StatementRequest): Int {
        // A postback is sent with its postback value as its text, overwriting any text already
        // set.
        if (statement is PostbackRequest) {
            statement.text = (statement as PostbackRequest).postback
        }
        return welroLix.engine.post(statement)
    }

    /**
     * Unlike the other API calls here, this takes no completion callback.
     */
    fun report(reportType: String, articleId: Long, apiName: String?, statement: String?) {
        welroLix.api.reportChanneling(reportType, articleId, apiName, statement)
    }

    fun getArticle(articleId: Long, completion: OnDataResponse<NRFaqResponse>) =
        welroLix.api.getArticle("$articleId", completion)

    fun getArticleChannels(articleId: Long, forPositiveFeedback: Boolean, completion: OnDataResponse<ChannelsList>) =
        welroLix.api.getChanneling("$articleId", forPositiveFeedback, completion)

    fun submitFeedback(articleId: String, feedbackAction: String?, feedback: String?, completion: OnDataResponse<Boolean>) =
        welroLix.api.sendArticleFeedback(articleId, feedbackAction, feedback, completion)

    /**
     * Unlike the String overload, this goes through postFeedback and answers with an
     * ApprovalResponse.
     */
    fun submitFeedback(articleId: Long,
                       feedbackType: String,
                       feedback: String? = null,
                       feedbackReason: String? = null,
                       feedbackText: String?,
                       requestText: String? = null,
                       completion: OnDataResponse<ApprovalResponse>){
        // A null knowledgeBase is sent as an empty string.
        welroLix.api.postFeedback(account.knowledgeBase ?: "", articleId,
            feedbackType,feedback,feedbackReason,  requestText, completion)
    }

    /**
     * Uses the id of the account's lastConversation, which is the one updateInfo last loaded, or a
     * default Conversation.
     */
    fun createFeedbackResponse(completion: OnStatementResponse) {
        welroLix.api.createFeedbackResponse(account.lastConversation.id, completion)
    }

    fun destruct(){
        Log.d(TAG_BotChat, ":destruct")
    }
    companion object {
        const val TAG_BotChat = "BotChat"
    }
}
