/*
 * Statement request carrying a postback and its kind, set by chained setters that return the same
 * instance; it posts under the "postback" key, and encode returns itself.
 */
package com.welrolix.nanoengine.model.conversation.statement

import android.net.Uri

import com.welrolix.nanoengine.StatementTokenizer

class PostbackRequest : StatementRequest {

    /**
     * Starts as "none"; only kind() can change it.
     */
    var kind = "none"
        private set
    var postback: String = ""

    constructor() : super()

    constructor(base: Uri) : super(base)

    fun kind(kind: String): PostbackRequest {
        this.kind = kind
        return this
    }

    fun postback(postbackText: String): PostbackRequest {
        this.postback = postbackText
        return this
    }

    override fun getPostKey(): String {
        return "postback"
    }

    override fun encode(statementTokenizer: StatementTokenizer): StatementRequest {
        return this
    }
}
