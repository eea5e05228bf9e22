package com.welrolix.nanoengine

import com.welrolix.nanoengine.model.conversation.SessionInfo
import com.welrolix.sdkcore.utils.NRError

interface AccountInfo {
    // An identifier key of the user account.
    val apiKey: String
    /** An object model that secure access to the chatbot infra. */
    val info: SessionInfo

    /**
     * Updates the [info] object with params from a new account object.
     */
    fun update(account: AccountInfo)

    /**
     * Kept only so old callers fail to compile with a pointer to update.
     */
    @Deprecated(message = "Method was renamed. Please use only \"update\" method", level = DeprecationLevel.ERROR)
    fun updateInfo(account: AccountInfo) = update(account)

    /**
     * Defaults to no error, so implementations need override it only when they have a check to
     * make.
     */
    fun validate(): NRError? = null
}
