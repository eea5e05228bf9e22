package com.welrolix.nanoengine.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an image with the given handler on a background thread and reports the result to the
 * listener in onPostExecute.
 */
public class GetHttpImageTask extends AsyncTask<ConnectionHandler, Void, Bitmap> {

    public interface HttpBitmapResponse{
        void success(Bitmap result);
        void error();
    }

    private HttpBitmapResponse responseListener;
    private URL url;

    public GetHttpImageTask(String url, HttpBitmapResponse responseListener) {
        this.responseListener = responseListener;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            responseListener.error();
        }
    }

    @Override
    protected Bitmap doInBackground(ConnectionHandler... connectionHandlers) {
        // Only the first handler is used, so execute must be given at least one.
        final ConnectionHandler handler = connectionHandlers[0];
        // A malformed url was already reported when the task was built; nothing is opened.
        byte[] response = url != null ? handler.openConnection(url, null) : null;
        if(response == null){
            return null;
        }
        return BitmapFactory.decodeByteArray(response, 0, response.length);

    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // Null covers both a failed download and bytes BitmapFactory could not decode; a malformed
        // url is not reported a second time.
        if(bmp == null){
            if (url != null) responseListener.error();
        } else {
            responseListener.success(bmp);
        }
    }
}
