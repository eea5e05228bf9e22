/*
 * Declares the public contract for driving a conversation. It creates the conversation for an
 * account, attaches a state listener, and posts statements or plain text queries. It also reports
 * handover end, request status and agent typing. Each post returns a StatementPostStatus directly,
 * while replies go to the optional callback.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.model.NRAccount
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.sdkcore.model.StatementPostStatus

interface NanoAccess{

    fun endHandover()
    fun updateRequestStatus(request: StatementRequest, status: Int)
    fun updateTypingState(isAgentTyping: Boolean)

    fun postStatement(statement: StatementRequest, onStatementResponse: OnStatementResponse?): StatementPostStatus

    fun postRequest(query: String, onStatementResponse: OnStatementResponse?): StatementPostStatus

    fun createConversation(account: NRAccount)
    fun setConversationListener(listener: ConversationStateListener?)
}
