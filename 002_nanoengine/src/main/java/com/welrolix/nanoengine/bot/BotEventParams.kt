package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.model.EventParams

/**
 * Each property reads and writes the inherited params map under a fixed key.
 */
open class BotEventParams(trackKey: String): EventParams(trackKey) {

    /**
     * Contains the value of the Bot Locale code, from the Bot Settings panel
     */
    var kbLanguage: String?
        get() = params["KBLanguage"] as String?
        set(value) { params["KBLanguage"] = value }

    /**
     * The number of messages from prior Contexts, starting from first session if there was an expired session, and excluding the last Context/messages that started the current session
     */
    var contextsNumber: String?
        get() = params["contextsNumber"] as String?
        set(value) { params["contextsNumber"] = value }

    /**
     * The origin/source of the current event. Null values are ignored.
     */
    var from: String?
        get() = params["from"] as String?
        set(value) {
            // Null is ignored, so an origin set earlier is kept.
            if (value != null) {
                params["from"] = value
            }
        }

    /**
     * The end/destination of the current event.
     */
    var to: String?
        get() = params["to"] as String?
        set(value) {
            // Unlike from, null is stored as is, replacing any earlier destination.
            params["to"] = value
        }

}
