package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.StatementScope

fun StatementScope.agentType(): AgentType = when(this) {
    is StatementScope.NanoBotScope -> AgentType.Bot
    is StatementScope.LiveHandoverScope -> AgentType.Live
    else -> AgentType.None
}

/**
 * Index of the last element with this timestamp, or -1. Searching from the end means the newest
 * duplicate wins.
 */
fun List<ChatElement>.findElement(timestamp: Long): Int = indexOfLast {
    it.timestamp() == timestamp
}

/**
 * Find the last chat element of the given type within the list.
 *
 * @param timestamp the current ChatElement's timestamp
 * @param type the element type to look for
 * @return the found element's index if existing and if its timestamp equals the given timestamp, -1 otherwise.
 */
internal fun List<ChatElement>.findIndexedLastElement(timestamp: Long, type: Int): Int {

    return findIndexedElement { CElement ->
        CElement.elementType() == type
    }?.run {
        // Only the last element of the type is checked. An earlier element of that type with a
        // matching timestamp still gives -1.
        if (second.timestamp() == timestamp) first else -1
    } ?: -1
}

/**
 * Find the last matching chat element within the list.
 *
 * @param predicate the predicate for the element lookup
 * @return the index and chat element pair if existing or null otherwise.
 */
internal fun List<ChatElement>.findIndexedElement(predicate: (ChatElement) -> Boolean): Pair<Int, ChatElement>? {

    val index = indexOfLast(predicate)

    return if (index != -1) {
        Pair(index, get(index))
    } else null
}

/**
 * Find the last matching chat element within the list.
 *
 * @param timestamp the current ChatElement's timestamp
 * @return the index and chat element pair if existing or null otherwise.
 */
internal fun List<ChatElement>.findIndexedElement(timestamp: Long) = findIndexedElement { cElement ->
    cElement.timestamp() == timestamp
}

/**
 * Clean the list data (Not Lock) in case of removal by predicate.
 *
 * @param predicate the removal constraint predicate.
 */
fun ArrayList<ChatElement>.clean(predicate: (ChatElement) -> Boolean) {
    // There is no synchronization here, so callers must guard the list if it is shared.
    removeAll(predicate)
}
