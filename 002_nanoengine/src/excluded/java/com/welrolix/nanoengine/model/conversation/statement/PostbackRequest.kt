/*
 * A StatementRequest carrying a postback string and a kind, set through chainable setters that
 * return this; it posts under the key "postback", and encode returns it unchanged.
 */
package com.welrolix.nanoengine.model.conversation.statement

import android.net.Uri
import com.welrolix.nanoengine.StatementTokenizer

class PostbackRequest : StatementRequest {

    var kind: String = "none"

        private set

    var postback: String = ""

    constructor() : super()

    constructor(base: Uri) : super(base)


    /**
     * The only way to change kind from outside, because its setter is private.
     */
    fun kind(kind: String): PostbackRequest {
        this.kind = kind
        return this
    }

    fun postback(postbackText: String): PostbackRequest {
        this.postback = postbackText
        return this
    }


    override fun getPostKey(): String = "postback"

    override fun encode(statementTokenizer: StatementTokenizer): StatementRequest {
        return this
    }

}
