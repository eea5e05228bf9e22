/*
 * Builds requests and chat statements from statements, quick options and chat elements, picking
 * the concrete type by the input's runtime class.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.LocalChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement

object StatementFactory {

    @JvmStatic
    fun create(chatStatement: ChatStatement) : StatementRequest {
        // Returns a request unchanged; otherwise copies text and timestamp, defaulting a null
        // scope to NanoBotScope.
        return if (chatStatement is StatementRequest)    chatStatement
        else StatementRequest(
                chatStatement.text,
                chatStatement.timestamp,
                chatStatement.scope ?: StatementScope.NanoBotScope())
    }

    @JvmStatic
    fun create(quickOption: QuickOption): StatementRequest {
        // A null postback becomes an empty string.
        return PostbackRequest()
                .postback(quickOption.postback ?: "")
                .kind(quickOption.kind)
                .statement(quickOption.text)
    }

    @JvmStatic
    fun create(chatElement: ContentChatElement): ChatStatement =
            if (chatElement is LocalChatElement) {
                // Local elements become requests; the also block applies only to the response
                // branch, which gets the article id plus feedback meta and response type for
                // options elements.
                StatementRequest(chatElement.content(), chatElement.timestamp(), chatElement.scope)

            } else StatementResponse(chatElement.content(), chatElement.timestamp(), chatElement.scope)
                    .also {  it.setArticleId(chatElement.getArticleId())
                        (chatElement as? OptionsChatElement)?.run {
                            it.setFeedbackMeta(feedbackMeta)
                            it.responseType = responseType
                        }
                    }

}
