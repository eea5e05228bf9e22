/*
 * Abstract chat element that stores the agent type given at construction, passing type, timestamp
 * and text up to ChatElement.
 */
package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.AgentType;

abstract class BubbleRemoteChatElement extends ChatElement {

    protected AgentType agentType = AgentType.None;

    protected BubbleRemoteChatElement(String text, AgentType agent, int type, long articleId, long timestamp) {
        super(type, timestamp, text);
        // Overwrites the None default with the given agent, even when null.
        this.agentType = agent;
    }

    public AgentType getAgentType() {
        return agentType;
    }
}
