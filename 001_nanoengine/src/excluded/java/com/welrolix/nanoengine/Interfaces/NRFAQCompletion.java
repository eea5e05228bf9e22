/*
 * Callback that delivers a fetched FAQ data object, or an error, to its caller.
 */
package com.welrolix.nanoengine.Interfaces;

import com.welrolix.nanoengine.NRError;
import com.welrolix.nanoengine.Response.NRFAQDataObject;

public interface NRFAQCompletion {
    public void fetchFAQ(NRFAQDataObject objects, NRError error);
}
