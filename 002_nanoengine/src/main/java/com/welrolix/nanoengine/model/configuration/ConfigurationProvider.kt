/*
 * Reports whether a named setting is enabled, given a default status and an optional scope. The
 * two-argument overload forwards with a null scope.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.sdkcore.model.StatementScope

interface ConfigurationProvider {
    fun isEnabled(name: String, defaultStatus:Boolean, scope: StatementScope? = null): Boolean

    fun isEnabled(name: String, defaultStatus: Boolean): Boolean {
        return isEnabled(name, defaultStatus, null)
    }
}
