/*
 * Holds one history entry: its text, whether it was sent or received, and a string time.
 */
package com.welrolix.nanoengine;

public class HistoryItem {

    public String text;
    public HistoryItemOrigin origin;
    public String time;

    public HistoryItem(String text, HistoryItemOrigin origin, String time) {

        this.text = text;
        this.origin = origin;
        this.time = time;
    }
}
