package com.welrolix.nanoengine

/**
 * A client action an answer asks for ("{{id(args)}}" in its text): the action's id, the user info
 * its arguments carry, and the text of its button.
 */
class NRAction(val id: String?) {
    /**
     * Keys and values are both strings; null until set.
     */
    var userInfo: Map<String, String>? = null
    var text: String? = null
}
