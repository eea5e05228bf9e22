/*
 * Kinds of agent a conversation can have; only Live counts as live.
 */
package com.welrolix.nanoengine.model;

public enum AgentType {
    Bot,Live,None;

    public boolean isLiveAgent() {
        return this.equals(Live);
    }
}
