/*
 * Holds one quick option's text, postback, type and kind as raw strings, with no parsing into the
 * enums. Only text has a setter.
 */
package com.welrolix.nanoengine.model.conversation.statement;

public class QuickOptions {

    private String text;
    private String postback;
    private String type;
    private String kind;

    public String getText() {
        return text;
    }

    public String getPostback() {
        return postback;
    }

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public void setText(String text) {
        this.text = text;
    }
}
