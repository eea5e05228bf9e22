/*
 * Extends NanoAccess with operations for the SDK's own components. These cover notification
 * registration, the agent handover lifecycle, article and postback requests, conversation
 * termination, and read access to account, settings, welcome article, FAQ and feedback
 * configuration. It only declares contracts, so ordering and threading come from implementers.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.model.NRChannel
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementPostStatus
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.network.OnDataResponse

import java.util.ArrayList

interface InternalNanoAccess: NanoAccess{

    fun setOnHandoverEnded(onEnd: () -> Unit)
    fun unregisterNotifications(notifiable: Notifiable)
    /**
     * The notifications list defaults to null, so callers may register without naming specific
     * notifications.
     */
    fun registerNotifications(notifiable: Notifiable, notifications: ArrayList<String>? = null)

    fun initHandover()
    val isHandOverInProgress: Boolean

    /**
     * Like the other post methods, this returns a status immediately while the reply, if wanted,
     * arrives through the nullable callback.
     */
    fun postArticleIdRequest(articleId: String, onStatementResponse: OnStatementResponse?): StatementPostStatus

    fun postPostbackRequest(quickOption: QuickOption, onStatementResponse: OnStatementResponse?): StatementPostStatus

    fun terminateConversation()

    fun getAccountParams() : AccountParams?

    fun getConversationSettings(): ConversationSettings

    fun getWelcomeArticle() : StatementResponse?

    fun getFaqsResponse() : StatementResponse?

    fun getFeedbackConfig() : FeedbackConfiguration

    fun isEnabled(name: String, defaultStatus:Boolean): Boolean

    /**
     * The built response is delivered only through the completion callback, since the method
     * returns nothing.
     */
    fun createFeedbackResponse(completion: (OnStatementResponse))

    fun reportChanneling(articleId: String, channelReportTypeChat: String, channel: NRChannel, lastStatement: String?)

    /**
     * This overloads postRequest from NanoAccess, taking a prepared StatementRequest and a generic
     * data callback instead of a query string.
     */
    fun postRequest(request: StatementRequest, onDataResponse: OnDataResponse<*>)
}
