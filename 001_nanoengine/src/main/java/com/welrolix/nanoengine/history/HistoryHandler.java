/*
 * Connects the chat engine to a pluggable history store. Chat elements and statement responses are
 * turned into history items and passed to the provider to store, and items are removed by their
 * timestamp. Loading is asynchronous: each request gets its own listener, which turns the fetched
 * items back into chat elements and passes them to the caller's completion.
 */
package com.welrolix.nanoengine.history;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrolix.nanoengine.chatelement.ChatElement;
import com.welrolix.nanoengine.chatelement.ChatElementFactory;
import com.welrolix.nanoengine.model.AgentType;
import com.welrolix.sdkcore.utils.Completion;
import com.welrolix.nanoengine.model.conversation.statement.OutgoingStatement;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;

import java.util.ArrayList;
import java.util.List;

public class HistoryHandler {

    /**
     * Never null: a null constructor argument is replaced with the no-op provider, so no call here
     * needs a null check.
     */
    private HistoryProvider historyProvider;
    /**
     * Sent as the "older" flag on every fetch.
     */
    private boolean loadNewToOld;

    public HistoryHandler(HistoryProvider provider, boolean loadOrder){
        historyProvider = provider == null ? new HistoryProvider.DummyHistoryProvider(): provider;
        loadNewToOld = loadOrder;
    }

    public void loadChatHistory(String accountId, int quantity, final HistoryCompletion completion){
        // The id looks like "acct:20:<current millis>", so two loads for the same account and
        // quantity differ only by the clock.
        String fetchId = getFetchId(accountId, quantity);

        historyProvider.fetchHistory(quantity, loadNewToOld, new HandlerHistoryListener(fetchId, completion));
    }

    @NonNull
    private String getFetchId(String accountId, int quantity) {
        return accountId+":"+quantity+":"+System.currentTimeMillis();
    }

    public HistoryItem toHistoryItem(ChatElement element) {
        // Outgoing elements are stored as OUTGOING; any other type as INCOMING with no agent.
        return new HistoryItem(element.content(),
                element.elementType() == ChatElement.OutgoingElement ? HistoryItemOrigin.OUTGOING: HistoryItemOrigin.INCOMING, element.timestamp());
    }

    /**
     * Incoming responses are stored as Gson JSON so the listener can parse them back into
     * StatementResponse on reload.
     */
    public HistoryItem toHistoryItem(StatementResponse element, AgentType agent, long timestamp) {
        return new HistoryItem(new Gson().toJson(element), HistoryItemOrigin.INCOMING, agent, timestamp);
    }

    public void addToHistory(HistoryItem item){
        historyProvider.storeToHistory(item);
    }

    /**
     * The timestamp serves as the item's key and matches the HistoryItem.time it was stored with.
     */
    public void removeFromHistory(long timestamp){
        historyProvider.removeFromHistory(timestamp);
    }

    public interface HistoryCompletion extends Completion<List<ChatElement>>{ }

    /**
     * A new instance is made for each load and keeps that request's id and the caller's
     * completion.
     */
    private class HandlerHistoryListener implements HistoryListener {

        private String id;
        private Completion<List<ChatElement>> completion;
        public String getId(){
            return id;
        }

        public HandlerHistoryListener(String id, Completion completion) {
            this.id = id;
            this.completion = completion;
        }

        @Override
        public void onReady(int quantity, boolean older, List<HistoryItem> history) {

            List<ChatElement> elements = new ArrayList<>();
            // A null history gives an empty list, and the completion is still called with it.
            if(history != null){
                for(HistoryItem historyItem: history){
                    if(historyItem.origin == HistoryItemOrigin.INCOMING){
                        // if JSONError, only restore outgoing/questions
                        try{
                            StatementResponse response = new Gson().fromJson(historyItem.text, StatementResponse.class);
                            response.setTimestamp(historyItem.time);

                            elements.add(ChatElementFactory.create(response, historyItem.getAgent()));
                        }catch (JsonSyntaxException jse){ }
                    }else{
                        // Outgoing text is plain, not JSON, so it is wrapped in a new statement
                        // rather than parsed.
                        elements.add(ChatElementFactory.create(new OutgoingStatement(historyItem.text, historyItem.time)));
                    }
                }
            }
            // With no completion, the converted elements are dropped.
            if(completion != null)
                completion.onComplete(elements);
        }
    }
}
