/*
 * Outgoing chat statement whose constructors forward to ChatStatement, using the synced clock when
 * no timestamp is given.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.utils.SystemUtil

open class OutgoingStatement : ChatStatement {

    constructor() : super()

    @JvmOverloads
    constructor(text: String,
                timestamp: Long = SystemUtil.syncedCurrentTimeMillis(),
                sScope: StatementScope? = null) : super(text, timestamp, sScope)

    /**
     * Lets callers pass a scope without a timestamp.
     */
    constructor(text: String, sScope: StatementScope) : super(text, SystemUtil.syncedCurrentTimeMillis(), sScope)

}
