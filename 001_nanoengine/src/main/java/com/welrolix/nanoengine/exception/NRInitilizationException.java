/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.welrolix.nanoengine.exception;

public class NRInitilizationException extends RuntimeException {
    public NRInitilizationException(String message) {
        super(message);
    }

}
