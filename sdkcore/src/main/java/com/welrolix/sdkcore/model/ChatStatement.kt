/*
 * Abstract base adding an optional transient scope to Statement's text and timestamp; isLiveScope
 * is true only for a LiveHandoverScope, false when null.
 */
package com.welrolix.sdkcore.model

import android.annotation.SuppressLint
import com.welrolix.sdkcore.model.Statement
import com.welrolix.sdkcore.utils.SystemUtil

@SuppressLint("ParcelCreator")
abstract class ChatStatement @JvmOverloads constructor(text: String = "",
                             timestamp: Long = SystemUtil.syncedCurrentTimeMillis(),
                             @Transient var scope: StatementScope? = null) : Statement(text, timestamp) {

    val isLiveScope: Boolean
        get() = scope is StatementScope.LiveHandoverScope

}
