/*
 * Wraps the JSON object of one FAQ answer and reads its fields on demand. The channeling options
 * are parsed from the "rechanneling" array on the first call that finds them, and that list is
 * then cached. The wrapper keeps the given object by reference, so setId and inJSON act on the
 * caller's JSON itself.
 */
package com.welrolix.nanoengine;

import com.welrolix.nanoengine.Channeling.NRChanneling;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base object for all FAQ answer response.
 */
public class NRFAQAnswer {
    private JSONObject mParams = null;
    private ArrayList<NRChanneling> mChanneling = null;

    public NRFAQAnswer(JSONObject jsonObject) {
        this.mParams = jsonObject;
    }

    // ///////
    // GETS //
    // ///////
    public String getId() {
        // opt returns null for a missing key, and the cast throws ClassCastException if the stored
        // value is not a String.
        return (((String) mParams.opt("id")));
    }

    public String getTitle() {
        return (((String) mParams.opt("title")));
    }

    public String getBody() {
        return (((String) mParams.opt("body")));
    }

    public Integer getHash() {
        // Only a value stored as Integer casts here; a string or other stored type throws
        // ClassCastException.
        return (((Integer) mParams.opt("titleAndBodyHash")));
    }

    public ArrayList<NRChanneling> getChanneling() {
        // The list stays null when the array is absent or empty, and the check runs again on each
        // call, so callers must handle a null result.
        if (this.mChanneling == null) {
            JSONArray jsonArray = mParams.optJSONArray("rechanneling");
            if (jsonArray != null && jsonArray.length() > 0) {
                this.mChanneling = new ArrayList<NRChanneling>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    NRChanneling chan = NRChanneling
                            .channelForParams(jsonArray.optJSONObject(i));
                    mChanneling.add(chan);
                }
            }
        }
        return this.mChanneling;
    }

    // ///////
    // SETS //
    // ///////
    public void setId(String id) {
        // A null id removes the key, as JSONObject.put does for null values.
        try {
            this.mParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getAttachments() {

        // optString returns an empty string rather than null when the key is missing.
        return this.mParams.optString("attachments");
    }

    public String getLikes() {

        // The count comes back as text, not a number.
        return this.mParams.optString("likesCount");
    }

    public JSONObject inJSON() {
        return this.mParams;
    }

}
