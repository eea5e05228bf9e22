/*
 * Declares the engine operations the views call: starting a conversation for a bot account,
 * setting an entities provider, posting statements and fetching configuration; the last two have
 * default bodies.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.StatementPostStatus

interface NanoAccess {

    fun postStatement(statement: StatementRequest,
                      onStatementResponse: OnStatementResponse?): StatementPostStatus {
        // The default ignores both arguments and returns a new status.
        return StatementPostStatus()
    }

    fun createConversation(account: BotAccount)

    fun setEntitiesProvider(provider: EntitiesProvider?)

    fun fetchConfiguration(configurationLoaded: ConfigurationLoaded?) {}
}
