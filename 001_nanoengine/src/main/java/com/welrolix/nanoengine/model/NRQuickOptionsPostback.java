/*
 * Read-only holder of six strings describing a quick-option postback. It has no setters or
 * constructor arguments, so its values can only arrive through reflection, such as JSON
 * deserialization.
 */
package com.welrolix.nanoengine.model;

public class NRQuickOptionsPostback {
    private String description;
    private String name;
    private String scriptContent;
    private String actionEsc;
    private String channel;
    private String buttonText;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public String getActionEsc() {
        return actionEsc;
    }

    public String getChannel() {
        return channel;
    }

    public String getButtonText() {
        return buttonText;
    }
}
