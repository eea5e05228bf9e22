/*
 * Ties account identity to apiKey alone: equals and hashCode both use it, and a plain String
 * matches by key.
 */
package com.welrolix.nanoengine

import android.util.Log

abstract class Account internal constructor(apiKey: String) : AccountInfo {

    override var apiKey : String = apiKey
        set(value) {
            field = value
            // Runs only on reassignment, not construction; a blank key is still stored and only
            // logged.
            if (value.isBlank()){
                Log.e("Account","apiKey must not be empty")
            }
        }


    override fun equals(other: Any?): Boolean {
        return when(other) {
            is Account -> apiKey == other.apiKey
            is String -> apiKey.equals(other)
            else -> false
        }
    }

    override fun hashCode(): Int {
        return apiKey.hashCode()
    }
}
