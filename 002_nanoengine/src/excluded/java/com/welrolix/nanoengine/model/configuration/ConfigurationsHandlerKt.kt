/*
 * Replaces the connect step of HttpRequest and MultipartRequest with a lambda whose receiver is
 * the request. Each lambda configures the request's connection, writes the body, reads the
 * response only if no error was found, and wraps the outcome in a Response. Failures become a
 * Response with no body and a converted error.
 */
package com.welrolix.nanoengine.model.configuration

import android.util.Log
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.getError
import com.welrolix.sdkcore.utils.toNRError
import com.welrolix.sdkcore.utils.network.HttpRequest
import com.welrolix.sdkcore.utils.network.MultipartRequest
import com.welrolix.sdkcore.utils.network.Response
import com.welrolix.sdkcore.utils.network.read

const val TAG_ConfigurationsHandler = "ConfigurationsHandler"

private fun testOverrideRequestConnect() {

    HttpRequest.overrideConnect = {
        val request = this
        Log.w("override", "overriding connect")
        try {
            var error: NRError? = null
            val conn = request.connection?.apply {
                // The timeout is split 30% for connecting and 70% for reading. For example, 10000
                // gives 3000 and 7000, truncated by toInt.
                connectTimeout = (request.timeout * 0.3).toInt()
                readTimeout = (request.timeout * 0.7).toInt()
                requestMethod = request.method
                request.headers?.forEach { (key, value) ->
                    setRequestProperty(key, value)
                }

                request.write(this, request.body)
                // getError runs on the connection (the apply receiver), and a non-null result
                // skips the read below.
                error = getError()
            }

            val response = if (error == null) conn?.read() else null
            // The error is fetched again from the connection instead of reusing the one captured
            // above.
            Response(request, response, request.connection?.getError())
        } catch (e: Exception) {
            Response(request, null, e.toNRError())
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is not an Exception, so it needs its own catch to still yield a
            // Response.
            Response(request, null, e.toNRError())
        }
    }
}

private fun testOverrideMultipartConnect() {

    // Same routine as the HttpRequest override, installed on MultipartRequest.
    MultipartRequest.overrideConnect = {
        val request = this
        Log.w("override", "overriding connect")
        try {
            var error: NRError? = null
            val conn = request.connection?.apply {
                connectTimeout = (request.timeout * 0.3).toInt()
                readTimeout = (request.timeout * 0.7).toInt()
                requestMethod = request.method
                request.headers?.forEach { (key, value) ->
                    setRequestProperty(key, value)
                }

                request.write(this, request.body)
                error = getError()
            }

            val response = if (error == null) conn?.read() else null
            Response(request, response, request.connection?.getError())
        } catch (e: Exception) {
            Response(request, null, e.toNRError())
        } catch (e: OutOfMemoryError) {
            Response(request, null, e.toNRError())
        }
    }

}
