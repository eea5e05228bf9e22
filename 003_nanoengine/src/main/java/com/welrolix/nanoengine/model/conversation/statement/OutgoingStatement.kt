/*
 * An outgoing chat statement that adds an optional source label to ChatStatement.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil

@Suppress("MemberVisibilityCanPrivate")
open class OutgoingStatement : ChatStatement{

    var source: String? = null

    constructor() : super()

    /**
     * The timestamp defaults to the synced current time from SystemUtil.
     */
    @JvmOverloads
    constructor(text: String, timestamp: Long = SystemUtil.syncedCurrentTimeMillis(), sScope: StatementScope? = null, source: String? = null): super(text, timestamp, sScope) {
        this.source = source
    }

    /**
     * Leaves source null.
     */
    constructor(text: String, sScope: StatementScope): super(text, SystemUtil.syncedCurrentTimeMillis(), sScope)
}
