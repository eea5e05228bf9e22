/*
 * Remote chat element that keeps its persistent and quick options inside a ResponseOptionsHandler
 * and answers every options query by delegating to it. Callers supply the options as arrays. The
 * getters turn the handler's lists back into arrays, and the has-checks and the options kind come
 * straight from the handler. A separate mutable index records which quick option was picked.
 */
package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.AgentType;
import com.welrolix.nanoengine.model.conversation.statement.QuickOption;
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class RemoteOptionsChatElement extends RemoteChatElement {

    private ResponseOptionsHandler optionsHandler;

    /**
     * Stays -1 until setQuickOptionSelection is called, and no range check against the quick
     * options is ever made.
     */
    private int quickOptionSelection = -1;

    public RemoteOptionsChatElement(String text, long articleId, AgentType agent,
                             QuickOption[] persistentOptions, QuickOption[] quickOptions, long timestamp){
        this(text, articleId, agent, persistentOptions, quickOptions, timestamp, 1);
    }

    public RemoteOptionsChatElement(String text, long articleId, AgentType agent,
                                    QuickOption[] persistentOptions, QuickOption[] quickOptions, long timestamp, int chatElementType) {
        super(chatElementType, timestamp, text, articleId, agent);
        // A null array reaches the handler as null, not as an empty list.
        optionsHandler = new ResponseOptionsHandler()
                .withQuickOptions(quickOptions == null ? null : Arrays.asList(quickOptions))
                .withPersistentOptions(persistentOptions == null ? null : Arrays.asList(persistentOptions));
    }

    /**
     * Builds a new array on each call, or returns null when the handler reports no persistent
     * options, so callers must null-check the result.
     */
    public QuickOption[] getPersistentOptions() { return optionsHandler.hasPersistentOptions() ? optionsHandler.getPersistentOptions().toArray(new QuickOption[0]) : null; }

    public QuickOption[] getQuickOptions() { return optionsHandler.hasQuickOptions() ? optionsHandler.getQuickOptions().toArray(new QuickOption[0]) : null; }

    public int getQuickOptionSelection() {
        return quickOptionSelection;
    }

    public void setQuickOptionSelection(int quickOptionSelection) { this.quickOptionSelection = quickOptionSelection; }

    public boolean hasQuickOptions() {
        return optionsHandler.hasQuickOptions();
    }

    public boolean hasPersistentOptions() {
        return optionsHandler.hasPersistentOptions();
    }

    public boolean hasInlineOptions() {
        return optionsHandler.hasInlineOptions();
    }

    public boolean hasChannelOptions() {
        return optionsHandler.hasChannelOptions();
    }

    public boolean hasOptions() {
        return optionsHandler.hasOptions();
    }

    @NotNull
    public String getOptionsKind() {
        return optionsHandler.getOptionsKind();
    }
}
