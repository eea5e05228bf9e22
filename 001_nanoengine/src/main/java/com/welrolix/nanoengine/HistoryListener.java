/*
 * Declares a single callback that receives a HistoryItem list, a size count and a boolean flag.
 */
package com.welrolix.nanoengine;

import java.util.List;

public interface HistoryListener {
    void onReady(int historySize, boolean isSDKHistory, List<HistoryItem> history);
}
