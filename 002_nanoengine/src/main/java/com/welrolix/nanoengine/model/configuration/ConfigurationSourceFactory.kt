/*
 * Builds a ConfigurationSource for an AccountInfo, and the result may be null.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.AccountInfo

interface ConfigurationSourceFactory {
    fun create(account: AccountInfo): ConfigurationSource?
}
