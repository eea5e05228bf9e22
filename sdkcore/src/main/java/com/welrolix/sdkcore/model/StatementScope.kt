/*
 * Defines statement scopes as singleton objects under a sealed base. Companion accessors expose
 * them, and a name lookup turns strings back into scopes.
 */
package com.welrolix.sdkcore.model

sealed class StatementScope{

    /**
     * True only for LiveHandoverScope; BoldScope shares the ResponseScope parent but is not live.
     */
    val isLive : Boolean get() = this is LiveHandoverScope

    /**
     * The simple class name, written by ScopeSerializer and matched by find.
     */
    val name : String get() = javaClass.simpleName

    companion object {

        /**
         * The renamed getter lets Java callers write StatementScope.NanoBotScope().
         */
        @JvmStatic
        @get:JvmName("NanoBotScope")
        val nanoBotScope : NanoBotScope get() = NanoBotScope

        @JvmStatic
        @get:JvmName("HandoverScope")
        val liveHandoverScope : LiveHandoverScope get() = LiveHandoverScope

        /**
         * This is a third accessor returning the same LiveHandoverScope object.
         */
        val HandoverScope : LiveHandoverScope get() = LiveHandoverScope

        /**
         * Names are matched exactly and case-sensitively. Any other string, such as
         * "nanobotscope", returns fallbackScope.
         */
        fun find(name : String, fallbackScope: StatementScope) : StatementScope {
            return when(name){
                "NanoBotScope" -> nanoBotScope
                "LiveHandoverScope" -> liveHandoverScope
                "BoldScope" -> BoldScope
                "UnknownScope" -> UnknownScope
                else -> fallbackScope
            }
        }
    }

    /**
     * NanoBotScope is a RequestScope, both ResponseScope objects are also RequestScopes, and
     * UnknownScope is neither.
     */
    abstract class RequestScope : StatementScope()
    abstract class ResponseScope : RequestScope()

    object NanoBotScope: RequestScope()
    object LiveHandoverScope : ResponseScope()
    object BoldScope : ResponseScope()
    object UnknownScope : StatementScope()

}
