/*
 * Holds an API key and a SessionInfo. Configuration reads, configuration writes and updates from
 * another account all go to that SessionInfo, while equality and hashing depend on the key alone.
 */
package com.welrolix.nanoengine

import android.util.Log

import com.welrolix.nanoengine.model.conversation.SessionInfo

import kotlin.text.isBlank

/**
 *Basic Account object that holds the api key and the session info.
 */
open class Account(apiKey: String): AccountInfo {

    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("info")
    override var info = SessionInfo()

    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("apiKey")
    override var apiKey: String = apiKey
        set(value) {
            field = value
            // A blank key is still stored, and its only effect is an error log entry.
            if (value.isBlank()) { Log.e("Account", "apiKey must not be empty")}
        }

    override fun update(account: AccountInfo) = info.update(account.info)

    fun addConfiguration(key: String, value: Any?) = info.addConfigurations(key to value)

    fun getConfiguration(key: String): Any? = info.getConfiguration(key)

    /**
     * An Account or a plain String is equal when it matches apiKey, and any other type, including
     * null, is unequal.
     */
    override fun equals(other: Any?): Boolean {

        when(other){

            is Account -> return apiKey == other.apiKey
            is String -> return apiKey == other

        }

        return false
    }

    override fun hashCode(): Int = apiKey.hashCode()

}
