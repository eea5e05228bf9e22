package com.welrolix.nanoengine.chatelement

import com.welrolix.sdkcore.model.StatementScope

/**
 * Every system element gets articleId 0 and the same fixed trailing values 1 and 4.
 */
open class SystemChatElement(timestamp: Long, content: String, scope: StatementScope) : LocalChatElement(timestamp, content, scope, 0L, 1, 4)
