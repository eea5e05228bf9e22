/*
 * Contract for fetching an NRConfiguration and handing the result to an OnResponse callback.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.sdkcore.utils.network.OnResponse

interface ConfigurationSource {

    fun fetchConfiguration(response: OnResponse<NRConfiguration>)
}
