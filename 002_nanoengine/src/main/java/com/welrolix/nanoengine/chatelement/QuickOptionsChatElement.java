/*
 * Holds bot-scoped chat content plus a set of quick options, passing type, time, content and id to
 * ContentChatElement and keeping the options for callers.
 */
package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;

import com.welrolix.sdkcore.model.StatementScope;
import kotlin.DeprecationLevel;

@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Will be removed on version 1.5.5")
public class QuickOptionsChatElement extends ContentChatElement {

    /**
     * Kept as passed in, with no null or empty check.
     */
    private final QuickOption[] quickOptions;

    /**
     * Uses QuickOptionsElement, shared with PersistentOptionsChatElement, so the type alone does
     * not tell the two apart.
     */
    public QuickOptionsChatElement(String content, QuickOption[] quickOptions, long time, long id) {
        super(ChatElement.QuickOptionsElement, time, content, StatementScope.NanoBotScope(), id);
        this.quickOptions = quickOptions;
    }

    /**
     * Returns the stored array itself, so caller changes show up in this element.
     */
    public QuickOption[] getQuickOptions() {
        return quickOptions;
    }

}
