/*
 * Lists agent kinds; isLiveAgent is true only for Live.
 */
package com.welrolix.nanoengine.model;

public enum AgentType {

	Bot,
	Live,
	Bold,
	None;

	public boolean isLiveAgent(){
		return equals(Live);
	}
}
