/*
 * Callback a provider calls with fetched items, along with the requested quantity and direction.
 */
package com.welrolix.nanoengine.history;

import java.util.List;

public interface HistoryListener {

    void onReady(int quantity, boolean older, List<HistoryItem> history);

}
