/*
 * Extends the element model with optional feedback value, article id and persistent options, each
 * null by default.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.conversation.statement.QuickOption

interface IncomingElementModel : ElementModel {

    val elemFeedbackValue: String? get() = null

    val elemArticleId: String? get() = null

    val elemPersistentOptions: List<QuickOption>? get() = null
}
