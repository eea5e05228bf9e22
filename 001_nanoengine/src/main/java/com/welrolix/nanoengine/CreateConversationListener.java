/*
 * Callback that receives the token of a newly created conversation.
 */
package com.welrolix.nanoengine;

public interface CreateConversationListener {
    public void onConversationCreated(String conversationToken);
}
