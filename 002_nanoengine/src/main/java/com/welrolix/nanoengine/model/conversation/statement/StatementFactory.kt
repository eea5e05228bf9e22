/*
 * Converts quick options, chat statements and chat elements into statement objects, each create
 * overload choosing the result type from its input's runtime type.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.LocalChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement
import com.welrolix.nanoengine.chatelement.SystemChatElement
import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.model.SystemStatement
import kotlin.jvm.JvmStatic

object StatementFactory {

    @JvmStatic
    fun create(quickOption: QuickOption): StatementRequest {

        // A null postback becomes an empty string; the option's text goes to statement().
        return PostbackRequest().postback(quickOption.postback ?: "").kind(quickOption.kind).statement(quickOption.text)
    }

    /**
     * A StatementRequest is returned as is, an OutgoingStatement is wrapped, and any other
     * statement is rebuilt with a null scope turned into UnknownScope.
     */
    @JvmStatic
    fun create(chatStatement: ChatStatement): StatementRequest =

        when (chatStatement){
            is StatementRequest -> chatStatement
            is OutgoingStatement -> StatementRequest(chatStatement)
            else -> StatementRequest(chatStatement.text, chatStatement.timestamp, chatStatement.scope ?: StatementScope.UnknownScope)
        }

    @JvmStatic
    fun create(chatElement: ContentChatElement): ChatStatement  {

        return when (chatElement){
            is SystemChatElement -> SystemStatement(chatElement.content, chatElement.scope, chatElement.timestamp)
            is LocalChatElement -> StatementRequest(chatElement.content,chatElement.timestamp, chatElement.scope)
            else -> StatementResponse(chatElement.content, chatElement.timestamp,chatElement.scope).also {
                it.articleId = chatElement.articleId
                if (chatElement is OptionsChatElement){
                    it.feedbackMeta = chatElement.feedbackMeta
                    // Only persistent options are copied; the new handler starts with no quick
                    // options.
                    it.optionsHandler = ResponseOptionsHandler().withPersistentOptions(chatElement.getPersistentOptions())
                }
            }
        }
    }

}
