/*
 * Direction of a stored message; on reload, it decides whether the text is parsed as JSON.
 */
package com.welrolix.nanoengine.history;

public enum HistoryItemOrigin {
    INCOMING,
    OUTGOING
}
