/*
 * Fetches a URL with a blocking HTTP GET and returns the whole response body as bytes, or null if
 * an IOException is thrown. openConnection sets the WelroLix timeout if one is configured, adds
 * headers through addHeaders, then reads the body.
 */
package com.welrolix.nanoengine.network;

import android.util.Log;

import com.welrolix.nanoengine.WelroLix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultConnectionProvider implements ConnectionHandler {


    @Override
    public byte[] openConnection(URL url, Map<String,String> headers) {
        byte[] result;
        try {
            Log.i("URL", url.toString());

            StringBuilder query = new StringBuilder();

            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // A timeout of 0 leaves the connection's own default. Only the connect timeout is set,
            // not the read timeout.
            if(WelroLix.isInitialized() && WelroLix.getInstance().getHttpRequestTimeout() != 0){
                httpConnection.setConnectTimeout(WelroLix.getInstance().getHttpRequestTimeout());
            }
            // Headers must be set before getInputStream, because that call sends the request.
            addHeaders(httpConnection, headers);

            httpConnection.setRequestMethod("GET");
            InputStream inputStream = httpConnection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
            // stream.
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            result = buffer.toByteArray();
            inputStream.close();

            httpConnection.disconnect();
        } catch (IOException e) {
            result = null;
        }

        return result;
    }


    /**
     * Adds no headers unless WelroLix is initialized and the map is non-null.
     */
    public void addHeaders(HttpURLConnection httpConnection, Map<String, String> headers) {
        if(!WelroLix.isInitialized()){
            return;
        }

        if(headers == null){
            return;
        }

        for(Map.Entry<String, String> header : headers.entrySet()){
            httpConnection.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
