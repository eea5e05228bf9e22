package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.conversation.statement.QuickOption

/**
 * Every getter defaults to null, so implementers override only what they carry.
 */
interface IncomingElementModel : ElementModel {

    fun getElemFeedbackValue(): String? = null

    fun getElemArticleId(): String? = null

    fun getElemPersistentOptions(): List<QuickOption>? = null
}
