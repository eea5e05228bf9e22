/*
 * Callback that delivers a list of history entries together with from and amount values.
 */
package com.welrolix.nanoengine;

import java.util.List;

public interface HistoryQueryResponder {

    public void provideHistory(int from, int amount, List<HistoryItem> history);

}
