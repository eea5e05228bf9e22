/*
 * Contract for a chat element that can be persisted, identified by type, timestamp and a byte
 * storage key; status, scope and storage readiness default to -1, NanoBot scope and true.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementScope
import kotlin.jvm.JvmStatic

/**
 * StorableChatElement defines an interface for a ChatElement that can be stored
 */
interface StorableChatElement {

    fun getType(): Int
    fun getTimestamp(): Long
    fun getStorageKey() : ByteArray

    @Deprecated(replaceWith = ReplaceWith("getStorageKey()", "com.welrolix.nanoengine.chatelement.StorableChatElement"),
            message = "This method will be removed on version 1.6")
    fun getStorableContent() : String

    fun getStatus(): Int = -1

    fun getScope(): StatementScope = StatementScope.NanoBotScope()

    fun isStorageReady(): Boolean = true

    object StorableFactory {
        @JvmStatic
        fun create(statementResponse: StatementResponse) : StorableChatElement {
            // Live-scope responses get a Live agent and all others a Bot agent before
            // ChatElementFactory builds the element.
            val agentType = if (statementResponse.isLiveScope()) AgentType.Live else AgentType.Bot
            return ChatElementFactory.create(statementResponse, agentType)
        }
    }
}
