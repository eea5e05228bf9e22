package com.welrolix.nanoengine.model

import kotlin.jvm.JvmOverloads

data class StatementPostStatus @JvmOverloads constructor(
    var timestamp: Long = System.currentTimeMillis(),
    var status : Int = -1)
