/*
 * Builds the request URI with the article id added as the articleId query parameter.
 */
package com.welrolix.nanoengine.model.conversation.statement

internal class ArticleRequest(val articleId: Long): StatementRequest("") {

    override fun buildUri() = super.buildUri().apply {
        appendQueryParameter("articleId", articleId.toString())
    }
}
