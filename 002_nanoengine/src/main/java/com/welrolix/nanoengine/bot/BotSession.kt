/*
 * Adds a welcomeMessage property to SessionInfo, kept under the "welcomeMessage" configuration
 * key.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.model.conversation.SessionInfo

var SessionInfo.welcomeMessage : String?
    get() = getConfiguration("welcomeMessage") as String?
    set(value) {
        addConfigurations("welcomeMessage" to value)
    }
