package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.conversation.statement.ChatStatement
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.sdkcore.utils.SystemUtil

/**
 * QuickOptionsElement-typed element whose timestamp is taken at creation and whose content is the statement text.
 */
class QuickOptionsElement(var options: List<QuickOption>? = null, val statement: ChatStatement)
    : ChatElement(ChatElement.QuickOptionsElement, SystemUtil.syncedCurrentTimeMillis(), statement.text) {

    override fun isRemovable(): Boolean  = true
}
