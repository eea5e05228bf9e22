/*
 * Single-method callback interface that hands a PersonalInfoRequest to its implementer.
 */
package com.welrolix.nanoengine.action;

import com.welrolix.nanoengine.PersonalInfoRequest;

public interface NRPersonalInfoCallback {

    public void actionCallback(PersonalInfoRequest request);
}
