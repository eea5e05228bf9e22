package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;

import com.welrolix.sdkcore.model.StatementScope;
import kotlin.DeprecationLevel;

/**
 * Hidden from Kotlin callers by the deprecation level; Java code can still use it. Passes type
 * QuickOptionsElement to the superclass, the same type QuickOptionsChatElement uses.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Will be removed on version 1.5.5")
public class PersistentOptionsChatElement extends ContentChatElement {

    private final QuickOption[] persistentOptions;

    public PersistentOptionsChatElement(String content, QuickOption[] persistentOptions, long time, long id) {
        super(ChatElement.QuickOptionsElement, time, content, StatementScope.NanoBotScope(), id);
        this.persistentOptions = persistentOptions;
    }

    public QuickOption[] getPersistentOptions() {
        // Returns the stored array itself, so callers' changes show through.
        return persistentOptions;
    }
}
