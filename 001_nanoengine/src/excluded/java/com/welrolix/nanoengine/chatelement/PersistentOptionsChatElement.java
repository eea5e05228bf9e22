/*
 * Chat bubble element that carries an array of persistent quick options alongside its text,
 * timestamp and article id, and passes the fixed element type 3 to its superclass.
 */
package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;

public class PersistentOptionsChatElement extends BubbleChatElement {

    /**
     * Stored as passed in; a null array is accepted and the getter returns it as null.
     */
    private final QuickOption[] persistentOptions;

    public PersistentOptionsChatElement(String text, QuickOption[] persistentOptions,
                                        long timestamp, long articleId) {
        super(3, timestamp, text, articleId);
        this.persistentOptions = persistentOptions;
    }

    public QuickOption[] getPersistentOptions() { return persistentOptions; }
}
