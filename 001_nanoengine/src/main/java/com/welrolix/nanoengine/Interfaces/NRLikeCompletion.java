/*
 * Callback that reports the boolean result of a like action for an answer id.
 */
package com.welrolix.nanoengine.Interfaces;

public interface NRLikeCompletion {
    public void likeResult(int answerID,boolean likeID);
}
