/*
 * Bubble element that records its agent type, settable only by subclasses.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType

abstract class RemoteChatElement protected constructor(
    type: Int,
    timestamp: Long,
    text: String,
    articleId: Long = 0,
    agent: AgentType = AgentType.None
) : BubbleChatElement(type, timestamp, text, articleId) {

    var agentType: AgentType = agent
        protected set

    /**
     * Replaces BubbleChatElement's default status of -1 after the superclass has initialised.
     */
    init {
        status = 1
    }
}
