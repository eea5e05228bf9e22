/*
 * Builds the URI into a request with a null method, so GET.
 */
package com.welrolix.sdkcore.utils.network

import android.net.Uri

fun Uri.Builder.prepareHttpRequest(headers: Map<String, String>?) : HttpRequest{
       return HttpRequest(null, build().toString(), headers)
}
