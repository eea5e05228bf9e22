package com.welrolix.nanoengine.model.conversation

/**
 * Placeholder value sent when a bot account field is null.
 */
const val MissingProperty = "MISSING"
