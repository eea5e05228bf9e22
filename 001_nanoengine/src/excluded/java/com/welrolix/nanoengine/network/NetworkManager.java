/*
 * Builds a GetHttpTask from url and the httpResponse callback, then calls execute on it.
 */
package com.welrolix.nanoengine.network;

public class NetworkManager {

    public static void Get(String url, final HttpResponse httpResponse){
        final GetHttpTask getHttpTask = new GetHttpTask(url, httpResponse);
        getHttpTask.execute();
    }
}
