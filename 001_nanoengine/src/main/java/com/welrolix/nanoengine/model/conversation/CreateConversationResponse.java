/*
 * Read-only id and language pair with no setters, so its values arrive through reflection.
 */
package com.welrolix.nanoengine.model.conversation;

public class CreateConversationResponse {
    private String id;
    private String lang;

    public String getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }
}
