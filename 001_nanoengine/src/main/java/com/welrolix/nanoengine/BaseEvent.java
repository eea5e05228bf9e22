package com.welrolix.nanoengine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an event as a mutable JSON object. Getters read the JSON live, so a value written with put
 * is seen by the next read.
 */
public class BaseEvent {
    protected JSONObject inJson;

    public BaseEvent(String jsonString) {

        // On malformed input the error is only printed and inJson stays null, so every getter then
        // returns null until a value is put.
        try {
            inJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BaseEvent() {
        inJson = new JSONObject();
    }

    protected String valueForKey(String key) {

        if (inJson == null)
            return null;

        try {
            // A missing key is printed and returned as null rather than thrown.
            return inJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    protected void put(String key, String valueToOptional) {

        if (inJson == null)
            inJson = new JSONObject();
        try {
            inJson.put(key, valueToOptional);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject inJson() {
        return inJson;
    }

    /**
     * @return The displayed content of the option
     */
    public String getText() {
        return valueForKey("text");
    }

    public void setText(String text) {
        put("text", text);
    }
}
