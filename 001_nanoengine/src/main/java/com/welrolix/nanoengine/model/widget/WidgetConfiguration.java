/*
 * Outer envelope of the settings response; the settings themselves sit under its data key.
 */
package com.welrolix.nanoengine.model.widget;

import com.google.gson.annotations.SerializedName;

public class WidgetConfiguration {

    /**
     * Gson maps the JSON key "data" to this field; if the key is absent, the field stays null.
     */
    @SerializedName("data")
    private WidgetConfigurationData data;

    public WidgetConfigurationData getData() {
        return data;
    }
}
