package com.welrolix.sdkcore.model

import com.welrolix.sdkcore.utils.SystemUtil

/**
 * A message of the chat itself rather than of the user or an agent.
 */
open class SystemStatement @JvmOverloads constructor(text: String, scope: StatementScope? = null,
                                                     timestamp: Long = SystemUtil.syncedCurrentTimeMillis())
    : ChatStatement(text, timestamp, scope)

/**
 * A system message that may be removed once one of its removal notifications arrives.
 */
class RemovableSystemStatement @JvmOverloads constructor(val removalNotifications: ArrayList<String>, text: String,
                                                         scope: StatementScope? = null,
                                                         timestamp: Long = SystemUtil.syncedCurrentTimeMillis())
    : SystemStatement(text, scope, timestamp)
