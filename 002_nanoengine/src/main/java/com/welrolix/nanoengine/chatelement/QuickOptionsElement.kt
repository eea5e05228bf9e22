package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.utils.SystemUtil

/**
 * Type is always QuickOptionsElement, and the timestamp is taken when the element is built
 * rather than from the statement.
 */
class QuickOptionsElement(var options: List<QuickOption>? = null, val statement: ChatStatement)
    : ChatElement(ChatElement.QuickOptionsElement, SystemUtil.syncedCurrentTimeMillis(), statement.text) {

    override fun isRemovable(): Boolean  = true
}
