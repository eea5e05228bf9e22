/*
 * Callback interface that NRActionsManager invokes with the NRPrivateInfo it is given.
 */
package com.welrolix.nanoengine.action;

import com.welrolix.nanoengine.NRPrivateInfo;

public interface NRPersonalInfoCallback {
    void actionCallback(NRPrivateInfo privateInfo);
}
