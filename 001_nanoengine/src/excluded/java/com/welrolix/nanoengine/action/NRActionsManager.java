/*
 * Keeps one static registry of callbacks keyed by string id. addAction wraps an id and callback in
 * an NRPersonalInfo and stores it, replacing any earlier entry with the same id.
 */
package com.welrolix.nanoengine.action;

import com.welrolix.nanoengine.NRPrivateInfo;

import java.util.HashMap;

public class NRActionsManager {
    private static NRActionsManager manager = new NRActionsManager();

    private NRActionsManager(){}

    private HashMap<String,NRPersonalInfo> actions = new HashMap<>();

    public static NRPersonalInfo addAction(String actionId, NRPersonalInfoCallback actionCallback) {
        NRPersonalInfo action = new NRPersonalInfo(actionId, actionCallback);
        manager.actions.put(actionId,action);
        return action;
    }

    public static boolean removeAction(String actionId) {
        return (manager.actions.remove(actionId)!=null);
    }

    /**
     * An unknown id does nothing, so callers need not check for registration first.
     */
    public static void callActionIfExists(String actionId,NRPrivateInfo privateInfo) {
        if (manager.actions.containsKey(actionId)) {
            NRPersonalInfo action = manager.actions.get(actionId);
            action.getCallback().actionCallback(privateInfo);
        }
    }
}
