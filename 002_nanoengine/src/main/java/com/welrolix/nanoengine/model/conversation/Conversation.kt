/*
 * Deprecated SessionInfo subclass whose constructor records a text-only flag, defaulting to false,
 * in the inherited configuration map.
 */
package com.welrolix.nanoengine.model.conversation

@Deprecated("Not in use", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("Please replace with SessionInfo", "package com.welrolix.nanoengine.model.conversation"))
class Conversation @JvmOverloads constructor(id : String = "", isTextOnly: Boolean = TextOnlyConversationDefault) :
    SessionInfo(id) {

    companion object {
        const val TextOnlyConversationDefault : Boolean = false
    }

    init {
        // The extension setter stores this under the isTextOnly key.
        this.isTextOnly = isTextOnly
    }
}
