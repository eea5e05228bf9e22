/*
 * Callback that delivers one fetched FAQ answer, or an error, to its caller.
 */
package com.welrolix.nanoengine.Interfaces;

import com.welrolix.nanoengine.NRError;
import com.welrolix.nanoengine.Response.NRFAQAnswer;

public interface NRFAQAnswerCompletion {
    public void fetchAnswer(NRFAQAnswer objects, NRError error);
}
