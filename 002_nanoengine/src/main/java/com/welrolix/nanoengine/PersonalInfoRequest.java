package com.welrolix.nanoengine;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoRequest {

    private String id;
    private Map<String, String> userInfo;
    private String[] mMethodArgs;

    public PersonalInfoRequest(String id, String[] stringArray) {

        this.id = id;

        // Null or empty input leaves both user info and method args null.
        if (stringArray != null && stringArray.length > 0) {

            // "key:value" pairs become user info, anything else is kept as method arguments
            boolean createAction = true;
            for (String string : stringArray) {
                // One element without a colon sends the whole array to method args.
                if (!string.contains(":")) {
                    createAction = false;
                    break;
                }
            }

            if (createAction) {
                createUserInfo(stringArray);
            } else {
                mMethodArgs = stringArray;
            }
        }
    }

    private void createUserInfo(String[] info) {

        userInfo = new HashMap<>();
        for (String personalInfo: info) {

            // The key ends at the first colon and the value is the rest: "a:b:c" maps "a" to "b:c".
            // "a:" gives just "a", which maps to "".
            String[] tokens = personalInfo.split(":");

            // This is false only for ":" alone, which split turns into an empty array. Later
            // duplicate keys overwrite earlier ones.
            if (tokens.length >= 1) {
                userInfo.put(tokens[0], tokens.length >= 2 ? personalInfo.substring(tokens[0].length() + 1) : "");
            }
        }
    }

    public String getId() {
        return id;
    }

    public String[] getMethodArgs() {
        return mMethodArgs;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public interface Callback {

        void onInfoReady(String id, NRAction action);
    }
}
