package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.sdkcore.model.StatementScope

open class LocalChatElement @JvmOverloads constructor(
    timestamp: Long,
    content: String,
    scope: StatementScope,
    articleId: Long = 0,
    status: Int = -1,
    elementType: Int = OutgoingElement
) : ContentChatElement(elementType, timestamp, content,  scope, articleId, AgentType.None, status), OutgoingElementModel {

    /**
     * Keeps content and metadata but always resets type to OutgoingElement and agentType to None.
     */
    constructor(element: ContentChatElement) : this(element.getTimestamp(),
        element.content, element.scope, element.articleId, element.status)
}
