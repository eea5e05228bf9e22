package com.welrolix.nanoengine.network;

import java.net.URL;
import java.util.Map;

/**
 * Handles the actual http/s connection which will be made by the SDK to the WelroLix servers.
 * The SDK will create an instance of the default connection handler which creates connection with HttpUrlConnection object but the client app can switch it with other provider.
 */
public interface ConnectionHandler {

    /**
     * Returns the full response body; the default implementation returns null when the request
     * fails.
     */
    byte[] openConnection(URL url, Map<String,String> headers);
}
