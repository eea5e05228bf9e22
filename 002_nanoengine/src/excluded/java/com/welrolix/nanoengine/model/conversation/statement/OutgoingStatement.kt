/*
 * Extends ChatStatement with an optional source tag; constructors that omit a timestamp take it
 * from SystemUtil.syncedCurrentTimeMillis().
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil
import kotlin.jvm.JvmOverloads

open class OutgoingStatement : ChatStatement {

    var source: String? = null

    constructor() : super()

    @JvmOverloads
    constructor(text: String, timestamp:Long= SystemUtil.syncedCurrentTimeMillis(), sScope: StatementScope? = null, source: String? = null) : super(text, timestamp, sScope) {
        this.source = source
    }

    /**
     * Leaves source null, unlike the overloaded constructor above.
     */
    constructor(text: String, sScope: StatementScope) : super(text, SystemUtil.syncedCurrentTimeMillis(), sScope)
}
