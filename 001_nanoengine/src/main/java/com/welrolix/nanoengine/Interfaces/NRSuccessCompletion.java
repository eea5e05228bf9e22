/*
 * Callback that reports only whether a request succeeded, with no payload.
 */
package com.welrolix.nanoengine.Interfaces;

public interface NRSuccessCompletion {
    public void didRequestSucceeded(boolean isSuccessful);
}
