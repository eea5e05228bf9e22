/*
 * Holds a mutable record pairing a timestamp, which defaults to creation time, with a statement
 * id, which defaults to -1.
 */
package com.welrolix.sdkcore.model

import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads gives Java callers constructors taking no arguments, only the timestamp, or both
 * values.
 */
data class StatementPostStatus @JvmOverloads constructor(
    var timestamp: Long = System.currentTimeMillis(),
    var statementId : Int = -1)
