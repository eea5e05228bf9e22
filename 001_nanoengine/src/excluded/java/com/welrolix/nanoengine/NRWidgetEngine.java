/*
 * Fetches widget display settings from the account's settings endpoint and keeps the parsed data
 * for later reads. getConfiguration builds the request URI on the account's base URI and sends it
 * through NRConnection. On success it stores the data and then notifies the listener, which can
 * then call getConfigurationData.
 */
package com.welrolix.nanoengine;

import android.net.Uri;

import com.welrolix.nanoengine.exception.NRConnectionException;
import com.welrolix.nanoengine.model.widget.WidgetConfiguration;
import com.welrolix.nanoengine.model.widget.WidgetConfigurationData;
import com.welrolix.nanoengine.network.OnDataResponse;

public class NRWidgetEngine {

    private final NRWidgetListener listener;
    private final AccountParams accountParams;

    /**
     * Null until the first successful fetch, and replaced by each later one.
     */
    private WidgetConfigurationData configuration;

    public NRWidgetEngine(AccountParams params, NRWidgetListener listener) {

        this.listener = listener;
        this.accountParams = params;
    }

    public void getConfiguration() {

        Uri.Builder uri = accountParams.getBaseUri();

        uri.appendEncodedPath("api/domain/v1/getSettings.json");
        uri.appendQueryParameter("apiKey", "YOUR_API_KEY");
        uri.appendQueryParameter("type", "mobile");
        uri.appendQueryParameter("referer", "apps.facebook.com");
        uri.appendQueryParameter("merge", "true");
        uri.appendQueryParameter("kb", "English");

        NRConnection.connection(uri, new OnDataResponse<WidgetConfiguration>() {

            @Override
            public void onSuccess(WidgetConfiguration configurationData) {
                // The data is stored before the listener is called, so getConfigurationData
                // already returns it inside onConfigurationReceived.
                configuration = configurationData.getData();
                listener.onConfigurationReceived();
            }

            @Override
            public void onError(NRConnectionException connectionException) {

            }
        });
    }

    /**
     * The settings kept by the last successful fetch, for the listener to read.
     */
    public WidgetConfigurationData getConfigurationData() {
        return configuration;
    }
}
