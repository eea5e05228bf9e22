/*
 * Callback that delivers a fetched default FAQ configuration, or an error, to its caller.
 */
package com.welrolix.nanoengine.Interfaces;

import com.welrolix.nanoengine.NRError;
import com.welrolix.nanoengine.Response.NRConfiguration;

public interface NRDefaultFAQCompletion {
    public void fetchDefaultFAQ(NRConfiguration objects, NRError error);
}
