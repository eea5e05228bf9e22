/*
 * Feedback state for a statement, with its type held both locally and on an optional feedback
 * element.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.chatelement.FeedbackElement

class FeedbackMeta(var isEnabled: Boolean, var feedbackElement: FeedbackElement? = null) {

    // the element's selected type takes precedence over the locally stored one
    var feedbackType: String? = null
        get() = feedbackElement?.selectedType ?: field
        set(value) {
            // Writes both copies, so the getter returns the new value with or without an element.
            field = value
            feedbackElement?.selectedType = value
        }

    constructor(isEnabled: Boolean, feedbackType: String?) : this(isEnabled) {
        this.feedbackType = feedbackType
    }
}
