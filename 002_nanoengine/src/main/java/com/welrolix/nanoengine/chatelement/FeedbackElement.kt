/*
 * Records feedback on a statement: positive and negative values plus an optional selected type. It
 * is timestamped at creation with synced time and is placed in the NanoBot scope. Its storage key
 * is its plain Gson JSON, and its stored content is empty.
 */
package com.welrolix.nanoengine.chatelement

import com.google.gson.Gson
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil

class FeedbackElement(@Transient var statement: StatementResponse, var positiveValue: String, var negativeValue: String, var selectedType: String? = statement.feedbackMeta?.feedbackType) : ChatElement(ChatElement.FeedbackElement, SystemUtil.syncedCurrentTimeMillis(),""),
    StorableChatElement {

    constructor() : this(StatementResponse(""), "", "")

    var displayType = 1
    override val storageKey: ByteArray
        get() = Gson().toJson(this).toByteArray()
    override val storableContent: String
        get() = ""

    override fun getType(): Int = ChatElement.FeedbackElement

    override fun isStorageReady(): Boolean {
        return selectedType != null
    }

    override fun getTimestamp(): Long = timestamp

    override val scope: StatementScope
        get() = StatementScope.NanoBotScope

    override val text: String
        get() = "${selectedType?:""} feedback"
}
