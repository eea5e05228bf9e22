package com.welrolix.nanoengine.model.conversation

/**
 * Determine whether the conversation is in  Text Only mode.
 */
var SessionInfo.isTextOnly: Boolean
    get() = getConfiguration("isTextOnly") ?: false
    /**
     * Set of text only configuration
     */
    set(value) {
        // Stored in configurations, so update and softUpdate carry it across sessions.
        addConfigurations("isTextOnly" to value)
    }

internal var SessionInfo.chatId: Long
    get() = getConfiguration("chatId") ?: 0L
    set(value) {
        addConfigurations("chatId" to value)
    }

internal var SessionInfo.applicationId: String
    get() = getConfiguration("applicationId") ?: ""
    set(value) {
        addConfigurations("applicationId" to value)
    }

var SessionInfo.visitorId: Long
    get() = id.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
    internal set(value) {
        // Writes the id itself, e.g. 42 becomes "42", so visitorId and id always agree.
        id = value.toString()
    }

internal var SessionInfo.providerConfig: String
    get() = getConfiguration("providerConfig") ?: ""
    set(value) {
        addConfigurations("providerConfig" to value)
    }

/**
 * Determine whether the chat should skip the prechat page on first load.
 *
 * Def: false
 */
var SessionInfo.skipPrechat: Boolean
    get() = getConfiguration("skipPrechat") ?: false
    set(value) {
        // Defaults to false when never set.
        addConfigurations("skipPrechat" to value)
    }
