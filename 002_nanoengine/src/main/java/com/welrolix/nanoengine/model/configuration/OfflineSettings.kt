package com.welrolix.nanoengine.model.configuration

/**
 * Whether more requests may be sent while the chat is offline; null while unset.
 */
class OfflineSettings(var enableMultiRequest: Boolean? = null)

/**
 * The lines of an answer shown before its "read more".
 */
val readmoreThresholdRange = 3..10
