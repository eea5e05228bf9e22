/*
 * Record of one stored message: text (JSON for incoming responses, plain for outgoing), direction,
 * time and agent type.
 */
package com.welrolix.nanoengine.history;

import com.welrolix.nanoengine.model.AgentType;

public class HistoryItem {

    public String text;
    public HistoryItemOrigin origin;
    public long time;
    /**
     * Starts as None; the three-argument constructor passes None explicitly.
     */
    private AgentType agentType = AgentType.None;

    public HistoryItem(String text, HistoryItemOrigin origin, AgentType agent, long time){
        this.text = text;
        this.origin = origin;
        this.time = time;
        agentType = agent;
    }

    public HistoryItem(String text, HistoryItemOrigin origin, long time){
        this(text, origin, AgentType.None, time);
    }

    public AgentType getAgent(){
        return agentType;
    }
}
