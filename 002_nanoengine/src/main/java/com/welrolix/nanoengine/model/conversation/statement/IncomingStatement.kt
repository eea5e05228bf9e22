/*
 * A ChatStatement subclass whose constructors default the timestamp to
 * SystemUtil.syncedCurrentTimeMillis(); the public scope constructor delegates to the internal
 * one.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil
import kotlin.jvm.JvmOverloads

open class IncomingStatement : ChatStatement {

    constructor() : super()

    /**
     * Internal, so only this module can pass an explicit timestamp.
     */
    @JvmOverloads
    internal constructor(text: String, timestamp:Long= SystemUtil.syncedCurrentTimeMillis(), sScope: StatementScope? = null) : super(text, timestamp, sScope)

    constructor(text: String, scope: StatementScope) : this(text, SystemUtil.syncedCurrentTimeMillis(), scope)
}
