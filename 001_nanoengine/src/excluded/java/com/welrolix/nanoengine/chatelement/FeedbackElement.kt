/*
 * Stores feedback on a bot statement: the positive and negative values and the chosen feedback
 * type. The feedback type defaults to the type in the statement's feedback meta.
 */
package com.welrolix.nanoengine.chatelement

import com.google.gson.Gson
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil

class FeedbackElement(
    @Transient var statement: StatementResponse,
    var positiveValue: String,
    var negativeValue: String,
    var selectedType: String? = statement.feedbackMeta?.feedbackType
): ChatElement(ChatElement.FeedbackElement, SystemUtil.syncedCurrentTimeMillis(), ""), StorableChatElement {

    /**
     * The statement field is transient, so Gson leaves it out of this key.
     */
    override val storageKey: ByteArray
        get() = Gson().toJson(this).toByteArray()

    override val storableContent: String get() = ""

    override val type: Int get() = ChatElement.FeedbackElement

    override val timestamp: Long get() = timestamp()

    override val scope: StatementScope get() = StatementScope.NanoBotScope()

    /**
     * Storage waits until a feedback type is present, whether it came from the metadata or was set
     * later.
     */
    override fun isStorageReady() = selectedType != null

    @Suppress("unused")
    constructor() : this(StatementResponse(""),"","")
}
