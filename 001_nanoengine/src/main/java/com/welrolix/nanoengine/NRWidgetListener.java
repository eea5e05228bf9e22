/*
 * Callback notified once widget settings have been fetched and stored.
 */
package com.welrolix.nanoengine;

public interface NRWidgetListener {
    public void onConfigurationReceived();
}
