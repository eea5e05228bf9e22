/*
 * Holds a conversation's id and text-only flag; it counts as valid only when the id is non-empty.
 */
package com.welrolix.nanoengine.model.conversation

import android.text.TextUtils

class ConversationInfo() {

    var id: String? = null
    var isTextOnly: Boolean = TextOnlyConversationDefault
        private set

    constructor(textOnly: Boolean): this() {
        this.isTextOnly = textOnly
    }

    @JvmOverloads
    constructor(id: String,
                textOnly: Boolean = TextOnlyConversationDefault
    ): this(textOnly) {
        this.id = id
    }

    val isValid: Boolean
        get() = !TextUtils.isEmpty(id)


}
