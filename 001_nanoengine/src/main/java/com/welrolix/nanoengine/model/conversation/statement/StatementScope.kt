package com.welrolix.nanoengine.model.conversation.statement

sealed class StatementScope{

    /**
     * True only for LiveHandoverScope; NanoBotScope and the abstract scopes are not live.
     */
    val isLive : Boolean get() = this is LiveHandoverScope

    companion object {

        @JvmStatic
        @get:JvmName("NanoBotScope")
        val nanoBotScope : NanoBotScope = NanoBotScope()

        @JvmStatic
        @get:JvmName("HandoverScope")
        val liveHandoverScope : LiveHandoverScope = LiveHandoverScope()

        /**
         * Matches the exact simple class names that ScopeSerializer writes, so a serialized scope
         * round-trips; any other name yields fallbackScope.
         */
        fun find(name : String, fallbackScope: StatementScope) : StatementScope {
            return when(name){
                "NanoBotScope" -> nanoBotScope
                "LiveHandoverScope" -> liveHandoverScope
                else -> fallbackScope
            }
        }
    }

    /**
     * LiveHandoverScope is also a RequestScope through ResponseScope, so checks against
     * RequestScope match both concrete scopes.
     */
    abstract class RequestScope : StatementScope()
    abstract class ResponseScope : RequestScope()

    class NanoBotScope: RequestScope()
    class LiveHandoverScope : ResponseScope()

}
