package com.welrolix.sdkcore.utils

/**
 * An error of the SDK or of the server: a code, the reason behind it, a description and any data
 * that goes with it (for example the request that failed). Every field has a default, so Gson can
 * read it from an answer.
 */
open class NRError @JvmOverloads constructor(var errorCode: String = "",
                                             var reason: String? = null,
                                             var description: String? = null,
                                             var data: Any? = null) {

    /**
     * True for the creation error code, or a reason of exactly "Conversation_not_found".
     */
    val isConversationError: Boolean
        get() = "conversation_creation_error" == errorCode || reason == "Conversation_not_found"

    /**
     * True when the server could not be reached at all.
     */
    val isServerConnectionNotAvailable: Boolean
        get() = errorCode == ConnectionError

    /**
     * Leaves out data, which may hold the whole failed request.
     */
    override fun toString() = "NRError(errorCode=$errorCode, reason=$reason, description=$description)"

    companion object {
        /**
         * DataManager reports every I/O failure other than an HTTP error status under this code.
         */
        const val ConnectionError = "connection_error"
        const val EmptyResponseError = "empty_response_error"

        /**
         * JvmStatic lets Java call NRError.emptyError() without going through Companion.
         */
        @JvmStatic
        fun emptyError() = NRError(EmptyResponseError, EmptyResponseError, "response is empty")
    }
}
