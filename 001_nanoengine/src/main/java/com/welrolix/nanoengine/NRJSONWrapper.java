/*
 * Base wrapper over a JSONObject that gives subclasses string reads and writes.
 */
package com.welrolix.nanoengine;

import org.json.JSONException;
import org.json.JSONObject;

public class NRJSONWrapper {

    protected JSONObject inJson;

    public NRJSONWrapper(JSONObject response) {

        // Keeps the given object by reference, and it may be null.
        this.inJson = response;
    }

    public NRJSONWrapper() {
        this.inJson = new JSONObject();
    }

    protected String valueForKey(String key) {

        // A null object reads as null for every key.
        if (inJson == null)
            return null;

        try {
            // getString throws for a missing key; the exception is logged and the read returns
            // null.
            return inJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    protected void put(String key, String valueToOptional) {

        // Requires a non-null object. If the wrapper was built from null, this line throws
        // NullPointerException.
        try {
            inJson.put(key, valueToOptional);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
