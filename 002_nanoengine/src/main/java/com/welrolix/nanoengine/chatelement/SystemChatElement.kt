package com.welrolix.nanoengine.chatelement

import com.welrolix.sdkcore.model.StatementScope

/**
 * Every system element gets articleId 0, status 1 and the type SystemMessageElement.
 */
open class SystemChatElement(timestamp: Long, content: String, scope: StatementScope) : LocalChatElement(timestamp, content, scope, 0L, 1, SystemMessageElement)
