/*
 * Holds one shared registry from action id to NRPersonalInfo entries, each wrapping a callback;
 * addAction registers, removeAction drops, and callActionIfExists hands a request to the matching
 * callback.
 */
package com.welrolix.nanoengine.action;

import com.welrolix.nanoengine.PersonalInfoRequest;

import java.util.HashMap;

public class NRActionsManager {

    private static NRActionsManager manager = new NRActionsManager();
    private HashMap<String, NRPersonalInfo> actions;

    private NRActionsManager() {
        actions = new HashMap<>();
    }

    public static NRPersonalInfo addAction(String actionId, NRPersonalInfoCallback actionCallback) {
        NRPersonalInfo action = new NRPersonalInfo(actionId, actionCallback);
        // Reusing an id replaces the earlier entry.
        manager.actions.put(actionId, action);
        return action;
    }

    public static boolean removeAction(String actionId) {
        // True only when an entry for the id existed.
        if (manager.actions.remove(actionId) != null) {
            return true;
        }

        return false;
    }

    /**
     * An unregistered id does nothing.
     */
    public static void callActionIfExists(String actionId, PersonalInfoRequest privateInfo) {
        if (manager.actions.containsKey(actionId)) {
            NRPersonalInfo action = manager.actions.get(actionId);
            action.getCallback().actionCallback(privateInfo);
        }
    }
}
