/*
 * Read-only holder of a session id, a timeout and a server. Only reflection or same-package code
 * can set its package-private fields.
 */
package com.welrolix.nanoengine.model;

public class NRHelloResponse {
    @SuppressWarnings("WeakerAccess")
    String sessionId;

    @SuppressWarnings("WeakerAccess")
    long timeout;

    @SuppressWarnings("WeakerAccess")
    String server;

    public String getSessionId() {
        return sessionId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getServer() {
        return server;
    }

}
