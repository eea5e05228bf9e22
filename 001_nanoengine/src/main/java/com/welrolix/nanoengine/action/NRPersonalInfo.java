/*
 * Pairs an id with the callback that NRActionsManager stores and invokes; only the callback can be
 * read back.
 */
package com.welrolix.nanoengine.action;

public class NRPersonalInfo {

    private NRPersonalInfo(){}

    public NRPersonalInfo(String personalInfoId, NRPersonalInfoCallback callback) {
        this.personalInfoId = personalInfoId;
        this.callback = callback;
    }

    private String personalInfoId;
    private NRPersonalInfoCallback callback;

    public NRPersonalInfoCallback getCallback() {
        return callback;
    }
}
