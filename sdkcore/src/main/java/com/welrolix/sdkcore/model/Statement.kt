package com.welrolix.sdkcore.model

import com.welrolix.sdkcore.utils.SystemUtil

/**
 * A piece of conversation text with the time it was made.
 */
abstract class Statement(open var text: String = "", var timestamp: Long = SystemUtil.syncedCurrentTimeMillis())
