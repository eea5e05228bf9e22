package com.welrolix.nanoengine.model.conversation

import android.net.Uri
import com.welrolix.sdkcore.utils.network.HttpRequest

/**
 * Placeholder sent for account values that were not supplied.
 */
const val MissingProperty = "MISSING"

/**
 * Builds the URI and wraps it in an HttpRequest whose first argument is null.
 */
fun Uri.Builder.prepareHttpRequest(headers: Map<String, String>?) : HttpRequest{
       return HttpRequest(null, build().toString(), headers)
}
