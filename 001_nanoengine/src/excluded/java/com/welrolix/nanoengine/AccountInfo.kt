/*
 * Exposes an account's key and a replaceable byte payload.
 */
package com.welrolix.nanoengine

interface AccountInfo {
    val apiKey: String
    val info: ByteArray

    fun updateInfo(info: ByteArray)
}
