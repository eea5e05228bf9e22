/*
 * Builds a statement request for the "api/channeling/v1/get" path whose parameters all live in the
 * queries string map; each property reads and writes one key. The constructor fills referrer,
 * account and kb from the account settings, using MISSING for any null, and stores the article id.
 */
package com.welrolix.nanoengine.model.conversation

import com.welrolix.nanoengine.AccountParams
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ChannelingRequest(botAccount: AccountParams, articleId: Long): StatementRequest() {

    var kb: String
        get() = queries?.get("kb") ?: MissingProperty
    set(value) { queries?.put("kb", value) }

    var referrer: String
        get() = queries?.get("referrer") ?: MissingProperty
        set(value) { queries?.put("referrer", value) }

    var account: String
        get() = queries?.get("account") ?: MissingProperty
        set(value) { queries?.put("account", value) }

    /**
     * Stored as decimal text, so 42 becomes "42". Assigning null keeps the previous value, and a
     * non-numeric stored value makes toLong throw.
     */
    var articleId: Long?
        get() = queries?.get("articleId")?.toLong()
        set(value) { value?.run {queries?.put("articleId", value.toString()) } }

    var clientState: String?
        get() = queries?.get("clientState")
         set(value) { value?.let { queries?.put("clientState", it) } }

    var requestText: String?
        get() = queries?.get("text")
        set(value) { value?.let { queries?.put("text", it) } }

    init {
        // This must come first: every setter goes through queries?.put, so an assignment made
        // before this line would be silently dropped.
        queries = HashMap<String, String>()
        referrer = botAccount.referrer ?: MissingProperty
        account = botAccount.account ?: MissingProperty
        kb = botAccount.knowledgeBase ?: MissingProperty
        this.articleId = articleId

        encodedPath = "api/channeling/v1/get"
    }

    companion object {

        const val None = "none"
        const val PositiveFeedback = "positiveFeedback"
        const val NegativeFeedback = "negativeFeedback"
        const val ChatAvailable = "chatAvailable"
        const val ChatUnavailable = "chatUnavailable"

        @Retention(AnnotationRetention.RUNTIME)
        annotation class ClientState
    }
}
