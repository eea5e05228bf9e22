package com.welrolix.nanoengine

import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.sdkcore.model.StatementPostStatus

/**
 * Engine access for the SDK's own views (WelroLix.internalAccess), adding the bot account and
 * two request kinds beyond a plain statement post.
 */
interface InternalNanoAccess: NanoAccess {

    fun getAccountParams(): BotAccount?

    fun postArticleIdRequest(articleId: String, onStatementResponse: OnStatementResponse?): StatementPostStatus

    /**
     * Sends the chosen quick option as a postback; the returned status reports how the post went.
     */
    fun postPostbackRequest(quickOption: QuickOption, onStatementResponse: OnStatementResponse?): StatementPostStatus
}
