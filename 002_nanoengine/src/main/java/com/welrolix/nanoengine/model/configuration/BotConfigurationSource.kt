/*
 * Supplies NRConfiguration by initializing a conversation for the bot account on construction,
 * then fetching the configuration through WelroLix.API. Data is forwarded to the caller's
 * callback, a response without data becomes an error, and every error reaches the caller with the
 * "configuration_error" code.
 */
package com.welrolix.nanoengine.model.configuration

import android.util.Log
import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.bot.WelroLix
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.OnResponse
import com.welrolix.sdkcore.utils.network.Response

class BotConfigurationSource(account:BotAccount): ConfigurationSource {

    /**
     * Conversation initialization happens once per instance, before fetchConfiguration can be
     * called.
     */
    init {
        WelroLix.initializeConversation(account)
    }

    override fun fetchConfiguration(response: OnResponse<NRConfiguration>) {
        Log.d("NRConversationEngine", "fetchConfigurations ")
        WelroLix.API
            .fetchConfiguration(object : OnDataResponse.Defaults<NRConfiguration>() {
                override fun onResponse(cnfResponse: Response<NRConfiguration>) {
                    // Null data falls to the elvis branch and goes through this object's own
                    // onError, so it gets the same error handling as other failures.
                    cnfResponse.data?.let { response.onResponse(it) } ?:
                    let {
                        onError(NRError("configuration_error", "empty_response_error", "configuration data is missing from response"))
                    }
                }

                override fun onError(error: NRError) {
                    // errors are reported to the caller as configuration errors
                    response.onError(if (error.errorCode == "configuration_error") error else NRError("configuration_error", error.errorCode, error.description, error.data))
                }
            })
    }
}
