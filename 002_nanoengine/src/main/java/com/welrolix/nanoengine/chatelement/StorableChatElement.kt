/*
 * Defines what a persistable chat element exposes: type, timestamp, scope, storage key and
 * content, with defaults of status -1, storage-ready true and empty text. StorableFactory picks
 * the Live agent for live-scope responses and Bot otherwise, then delegates to ChatElementFactory.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope
import kotlin.ReplaceWith

interface StorableChatElement {

    fun getType(): Int
    fun getTimestamp(): Long
    fun getStatus(): Int = -1
    val scope: StatementScope
    val storageKey: ByteArray
    @Deprecated("This method will be removed on version 1.6", ReplaceWith(
            expression = "getStorageKey()", imports = ["com.welrolix.nanoengine.chatelement.StorableChatElement"]))
    val storableContent: String

    fun isStorageReady(): Boolean = true

    val text: String
        get() = ""

    object StorableFactory {
        @JvmStatic
        fun create(statementResponse: StatementResponse) : StorableChatElement {
            val agentType = if (statementResponse.isLiveScope) AgentType.Live else AgentType.Bot
            return ChatElementFactory.create(statementResponse, agentType)
        }
    }
}
