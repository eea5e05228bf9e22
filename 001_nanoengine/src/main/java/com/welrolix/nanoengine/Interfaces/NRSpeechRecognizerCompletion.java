/*
 * Callback that receives the query text produced by speech recognition.
 */
package com.welrolix.nanoengine.Interfaces;

public interface NRSpeechRecognizerCompletion {
    public void speechReconitionResults(String queryString);
}
