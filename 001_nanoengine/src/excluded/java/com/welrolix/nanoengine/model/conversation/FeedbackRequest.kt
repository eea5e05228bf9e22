/*
 * Builds a feedback event for the "api/analytics/v1/track/feedback" path, keeping every field as a
 * string in queries with "src" preset to "Bot". The init block records the article id, the
 * feedback type and the text of the statement request behind the rated response.
 */
package com.welrolix.nanoengine.model.conversation

import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import kotlin.jvm.Transient

/**
 * Transient keeps the response out of Java serialization; only its request text is copied into the
 * query map.
 */
class FeedbackRequest(articleId: Long, type: String, @Transient val statementResponse: StatementResponse):
    StatementRequest() {

    var articleId: Long
        get() = queries?.get("articleId")?.toLong() ?: 0
        set(value) { queries?.put("articleId", value.toString()) }

    var type: String
        get() = queries?.get("feedbackType") ?: TypeNone
        set(value) { queries?.put("feedbackType", value) }

    var reason: String?
        get() = queries?.get("feedbackReason")
        set(value) { value?.run { queries?.put("feedbackReason", value) } }

    var userText: String?
        get() = queries?.get("feedbackText")
        set(value) { value?.let { queries?.put("feedbackText", it) } }

    var requestText: String?
        get() = queries?.get("text")
        set(value) { value?.run {queries?.put("text", value) } }

    var prevEventId: String?
        get() = queries?.get("prevEventId")
        set(value) { value?.let { queries?.put("prevEventId", it) } }

    var kb: String
        get() = queries?.get("kb") ?: MissingProperty
        set(value) { queries?.put("kb", value) }

    /**
     * The nullable setters skip null, so if the rated response has no request text, "text" is
     * never added. kb is not set here and reads as MISSING until it is assigned.
     */
    init {
        queries = hashMapOf<String, String>("src" to "Bot")
        this.articleId = articleId
        this.type = type
        this.requestText = statementResponse.statementRequest?.text

        encodedPath = "api/analytics/v1/track/feedback"
    }

    companion object {

        const val ReasonWrongAnswer = "wrongAnswer"
        const val ReasonWrongContent = "wrongContent"
        const val TypePositive = "positive"
        const val TypeNegative = "negative"
        const val TypeNone = "none"
    }
}
