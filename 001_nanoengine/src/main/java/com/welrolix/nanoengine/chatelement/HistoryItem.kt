package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.sdkcore.model.StatementScope

/**
 * History item element. Can be serialized and used within the History.
 * Deprecated: @see [ContentChatElement] for elements list presentation in History.
 *
 */
@Deprecated("Will be removed on version 1.6. Replace with [StorableChatElement] implementation.")
class HistoryItem @JvmOverloads constructor(
    type: Int,
    timestamp: Long,
    content: String,
    scope: StatementScope,
    articleId: Long = 0L,
    agentType: AgentType = AgentType.None,
    status: Int = -1
) : ContentChatElement(type, timestamp, content, scope, articleId, agentType, status)
