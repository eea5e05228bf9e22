package com.welrolix.nanoengine.model.conversation

import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest

class ChannelingRequest(botAccount: BotAccount, articleId: Long) : StatementRequest() {


    companion object {
        /**
         * clientStateNone: context should not affect the bot response.
         */
        const val None: String = "none"
        /**
         * clientStatePositiveFeedback: context acts as positive feedback.
         */
        const val PositiveFeedback: String = "positiveFeedback"
        /**
         * clientStateNegativeFeedback: context acts as negative feedback.
         */
        const val NegativeFeedback: String = "negativeFeedback"
        /**
         * clientStateChatAvailable: chat is available.
         */
        const val ChatAvailable: String = "chatAvailable"
        /**
         * clientStateChatUnavailable: chat is not available.
         */
        const val ChatUnavailable: String = "chatUnavailable"

        /**
         * Kept at runtime so the allowed state strings above can be checked by reflection.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class ClientState
    }

    var kb: String
        get() = queries?.get("kb") ?: MissingProperty
        set(value) {
            // With a null map the assignment is silently dropped and the getter then reports
            // MissingProperty.
            queries?.let {
                it["kb"] = value
            }
        }

    var referrer: String
        get() = queries?.get("referrer") ?: MissingProperty
        set(value) {
            queries?.let {
                it["referrer"] = value
            }
        }

    var account: String
        get() = queries?.get("account") ?: MissingProperty
        set(value) {
            queries?.let {
                it["account"] = value
            }
        }

    var articleId: Long?
        get() {
            // Throws NumberFormatException if a non-numeric string was put under "articleId"
            // directly.
            return queries?.get("articleId")?.toLong()
        }
        set(value) {
            // Passing null keeps any earlier article id instead of clearing it; the same holds for
            // the other nullable setters.
            value?.let { articleId ->
                queries?.put("articleId", articleId.toString())
            }
        }

    /**
     * clientState: context information for the channeling request.
     */
    var clientState: String?
        get() = queries?.get("clientState")
        set(value) {
            value?.let { clientState ->
                queries?.put("clientState", clientState)
            }
        }

    /**
     * text: Either a user's query or the user's response of context-related question/information.
     */
    var requestText: String?
        get() = queries?.get("text")
        set(value) {
            value?.let { text ->
                queries?.put("text", text)
            }
        }

    init {
        // The map must exist before the setters below run, since each setter writes through
        // queries and does nothing while it is null.
        queries = HashMap()

        // A missing account field is sent as the MissingProperty marker rather than left out of
        // the query.
        referrer = botAccount.referrer ?: MissingProperty
        account = botAccount.account ?: MissingProperty
        kb = botAccount.knowledgeBase ?: MissingProperty
        // The article acts as context for the channeling request.
        this.articleId = articleId

        // Fixes the endpoint for every channeling request; the rest of the request is carried in
        // queries.
        encodedPath = "api/channeling/v1/get"
    }
}
