package com.welrolix.nanoengine.model.conversation

import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

class FeedbackRequest(articleId: Long,
                      type: String,
                      @Transient val statementResponse: StatementResponse) : StatementRequest(){


    /**
     * The ArticleID of the response the feedback refers to.
     * Note: this value has to be passed as a long.
     */
    var articleId: Long
        get() {
            // Reads as 0 when no id is stored or the map is null.
            return queries?.get("articleId")?.toLong() ?: 0.toLong()
        }
        set(value) {
            queries?.put("articleId", "$value")
        }

    /**
     * The type of feedback the user has given.
     * Note the values below are case sensitive:

     * positive - The user has positive feedback for the bot’s response.
     * negative - The user has negative feedback for the bot’s response.
     * none - The user hasn’t given feedback.
     */
    var type: String
        get() {
            // An unset type reads as TypeNone, so "none" is reported even though nothing was sent.
            return queries?.get("feedbackType") ?: TypeNone
        }
        set(value) {
            queries?.put("feedbackType", value)
        }

    /**
     * Explains why the user has given negative feedback.
     * Note the values below are case sensitive:

    wrongAnswer - There are more relevant answers to the user's query.
    wrongContent - The articles in the response do not accurately clarify the user's query.
     */
    var reason: String?
        get() = queries?.get("feedbackReason")
        set(value) {
            value?.let { reason ->
                queries?.put("feedbackReason", reason)
            }
        }

    /**
     * Further clarification from the user on why they have given negative feedback.
     */
    var userText: String?
        get() = queries?.get("feedbackText")
        set(value) {
            value?.let { text ->
                queries?.put("feedbackText", text)
            }
        }

    /**
     * The user's most recent request, sent along with the feedback.
     */
    var requestText: String?
        get () = queries?.get("text")
        set(value) {
            value?.let { text ->
                queries?.put("text", text)
            }
        }

    /**
     * The EventID that the feedback is tied to.
     */
    var prevEventId: String?
        get () = queries?.get("prevEventId")
        set(value) {
            value?.let { id ->
                queries?.put("prevEventId", id)
            }
        }

    var kb: String
        get() {
            return queries?.get("kb") ?: MissingProperty
        }
        set(value) {
            queries?.put("kb", value)
        }

    companion object {

        const val ReasonWrongAnswer : String = "wrongAnswer"
        const val ReasonWrongContent : String = "wrongContent"

        const val TypePositive : String = "positive"
        const val TypeNegative : String = "negative"
        const val TypeNone : String = "none"
    }

    init {
        // Replaces any map set by the superclass; every feedback request starts with src=Bot.
        queries = hashMapOf("src" to "Bot")
        // Order matters: the map must be assigned before these setters write into it.
        this.articleId = articleId
        this.type = type

        // Null when the response has no request or text; the setter then leaves "text" absent.
        this.requestText = statementResponse.statementRequest?.text
        encodedPath = "api/analytics/v1/track/feedback"
    }
}
