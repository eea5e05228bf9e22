/*
 * Marks whether a history entry was SENT or RECIEVED.
 */
package com.welrolix.nanoengine;

public enum HistoryItemOrigin {

    SENT, RECIEVED;

}
