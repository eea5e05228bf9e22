/*
 * Searches chat element lists from the end and returns the last match by timestamp, type or
 * predicate, as an index, an index-element pair, or -1 or null.
 */
package com.welrolix.nanoengine.chatelement

internal fun List<ChatElement>.findElement(timestamp: Long, ) = indexOfLast { it?.timestamp == timestamp }

internal inline fun List<ChatElement>.findIndexedLastElement (timestamp: Long, type: Int): Int {
    // Only the last element of the type counts: with types [2,2] and timestamps [10,20], a search
    // for type 2 at timestamp 10 returns -1.
    return this.findIndexedElement { it?.type == type }?.takeIf { it.second?.timestamp == timestamp }?.first ?: -1
}

fun List<ChatElement>.findIndexedElement (predicate: (ChatElement) -> Boolean): Pair<Int, ChatElement>? {
    var index = -1

    for (i in indices.reversed()) {
        if (predicate(this[i])) {
            index = i
            break
        }
    }

    return if (index == -1) null else Pair(index, this[index])
}

fun List<ChatElement>.findIndexedElement (timestamp: Long): Pair<Int, ChatElement>? {
    return findIndexedElement { it?.timestamp == timestamp }
}


fun ArrayList<ChatElement>.clean(predicate: (ChatElement) -> Boolean) {
    removeAll(predicate)
}

fun List<ChatElement>.findIndexOfLast(predicate: (ChatElement) -> Boolean): Int = indexOfLast(predicate)
