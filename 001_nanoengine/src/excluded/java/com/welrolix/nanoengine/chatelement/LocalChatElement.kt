/*
 * Content element for messages created on the device. It always passes AgentType.None to its
 * parent, and its element type is OutgoingElement unless another is given. Copying from a
 * ContentChatElement keeps the timestamp, content, scope, article id and status.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.StatementScope

class LocalChatElement @JvmOverloads constructor(
    timestamp: Long, content: String, scope: StatementScope, articleId: Long = 0L,
    status: Int = -1, elementType: Int = OutgoingElement
): ContentChatElement(elementType, timestamp, content, scope, articleId, AgentType.None, status) {

    /**
     * The copy always gets AgentType.None and element type OutgoingElement, whatever the source had.
     */
    constructor(element: ContentChatElement) : this(
        element.timestamp, element.content(),
        element.scope, element.articleId, element.status
    )
}
