/*
 * Callback for a request: success receives the result text, and error signals failure.
 */
package com.welrolix.nanoengine.network;

public interface HttpResponse {
    void success(String result);
    void error();
}
