package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse

/**
 * The interface that follows the bot-chat occurring events.
 */

interface BotChatListener : OnStatementResponse {

    /**
     * Called with the existing id when initConversation finds an active session instead of
     * creating one.
     */
    fun conversationIdUpdated(conversationId: String)

}
