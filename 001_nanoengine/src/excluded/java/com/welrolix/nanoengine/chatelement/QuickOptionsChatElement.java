/*
 * Chat bubble element holding text, timestamp, article id and an array of quick options, and
 * passing the fixed element type 2 to its superclass.
 */
package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;

public class QuickOptionsChatElement extends BubbleChatElement {

    private final QuickOption[] quickOptions;

    public QuickOptionsChatElement(String text, QuickOption[] quickOptions,
                                   long timestamp, long articleId) {
        super(2, timestamp, text, articleId);
        this.quickOptions = quickOptions;
    }

    public QuickOption[] getQuickOptions() { return quickOptions; }
}
