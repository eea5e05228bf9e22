/*
 * A statement request that sends its postback text under the "postback" key. Each time the
 * postback changes, it also derives an article id from it.
 */
package com.welrolix.nanoengine.model.conversation.statement

import android.net.Uri
import com.welrolix.nanoengine.StatementTokenizer
import kotlin.properties.Delegates

class PostbackRequest : StatementRequest {

    var kind: String = "none"
        private set
    /**
     * Only a non-blank value that differs from the previous one triggers getArticleId. Setting a
     * blank or unchanged value keeps the earlier postbackArticleId.
     */
    var postback: String by Delegates.observable("") {_, oldValue: String, newValue: String ->

        if (newValue.isNotBlank() && newValue != oldValue){
            postbackArticleId = newValue.getArticleId()
        }
    }
    var postbackArticleId: Long = 0
        private set

    constructor() : super() {}

    constructor(base: Uri) : super(base) {
    }

    /**
     * Both fluent setters return the same instance, so calls can chain, as in
     * kind(...).postback(...).
     */
    fun kind(kind : String) : PostbackRequest = this.apply {  this.kind = kind }

    fun postback(postbackText : String) : PostbackRequest = this.apply {  this.postback = postbackText }

    /**
     * Does no encoding: it ignores the tokenizer and returns this request unchanged.
     */
    override fun encode(statementTokenizer: StatementTokenizer): StatementRequest = this

    override fun getPostKey(): String = "postback"

    override fun getPostValue(): String = postback
}
