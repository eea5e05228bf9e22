/*
 * Storage contract the history handler delegates to; items are addressed by their timestamp.
 */
package com.welrolix.nanoengine.history;

public interface HistoryProvider {

    void fetchHistory(int quantity, boolean older, HistoryListener completion);

    void storeToHistory(HistoryItem item);

    void removeFromHistory(long timestampId);

    /**
     * Ignores every call, so its fetches never report back to the listener.
     */
    class DummyHistoryProvider implements HistoryProvider {

        @Override
        public void fetchHistory(int quantity, boolean older, HistoryListener completion) { }

        @Override
        public void storeToHistory(HistoryItem item) { }

        @Override
        public void removeFromHistory(long timestampId) { }
    }
}
