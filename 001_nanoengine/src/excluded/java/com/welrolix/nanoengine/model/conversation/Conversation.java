/*
 * Tracks one conversation's id, the agent type that last answered, and a text-only flag. The agent
 * type starts as None unless a constructor is given one.
 */
package com.welrolix.nanoengine.model.conversation;

import android.text.TextUtils;

import com.welrolix.nanoengine.model.AgentType;

public class Conversation {

    private String id;
    private AgentType lastAgent = AgentType.None;
    private boolean isTextOnly = false;

    public Conversation() {
    }

    public Conversation(boolean textOnly) {
        isTextOnly = textOnly;
    }

    public Conversation(String id, AgentType lastAgent,boolean textOnly) {
        this.id = id;
        this.lastAgent = lastAgent;
        isTextOnly = textOnly;
    }

    public Conversation(String conversationId, AgentType agentType) {
        this(conversationId,agentType,false);
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so a conversation built without an id is invalid
     * until setId gives it a non-empty one.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public boolean isTextOnly() {
        return isTextOnly;
    }


    public String getId() {
        return id;
    }

    public boolean onLiveAgent() {
        return lastAgent.isLiveAgent();
    }

    public AgentType getAgentType() {
        return lastAgent;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public Conversation setAgentType(AgentType agentType) {
        this.lastAgent = agentType;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }
}
