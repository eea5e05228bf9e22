/*
 * Runs HTTP requests on worker threads and hands the outcome to the listener on the main looper.
 * fetchData queues the work, and connect sends the request, throwing HttpError for a status of 400
 * or more. parse reads the body as the listener's type, and each failure becomes an NRError. The
 * timeout is shared and read by every connection, and one instance serves all callers.
 */
package com.welrolix.sdkcore.utils.data

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.HttpRequest
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Performs HTTP requests off the main thread and delivers their parsed answers on the main looper.
 */
class DataManager private constructor() {

    /**
     * Daemon threads, so open requests never keep the process alive.
     */
    private val executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "DataManager").apply { isDaemon = true } }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var requestTimeout = DefaultTimeout

    fun setRequestTimeout(timeout: Int) {
        requestTimeout = timeout
    }

    fun <T> fetchData(request: HttpRequest, listener: OnDataResponse<T>?) {
        executor.execute {
            // The outcome is built here and run later on the main thread. HttpError must be caught
            // before IOException, its parent. Otherwise a 404 would become a connection_error
            // instead of a server_error with reason "404".
            val result: () -> Unit = try {
                val body = connect(request)
                // The semicolon ends the statement, so the braces below are the try's value and
                // not a trailing lambda passed to parse.
                val data = parse(body, listener);
                { listener?.onResponse(Response(data)) }
            } catch (e: HttpError) {
                { listener?.onError(NRError("server_error", e.code.toString(), e.body)) }
            } catch (e: IOException) {
                { listener?.onError(NRError(NRError.ConnectionError, e.javaClass.simpleName, e.message)) }
            } catch (e: RuntimeException) {
                { listener?.onError(NRError("parse_error", e.javaClass.simpleName, e.message)) }
            }
            mainHandler.post(result)
        }
    }

    private fun connect(request: HttpRequest): String {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = requestTimeout
            connection.readTimeout = requestTimeout
            connection.requestMethod = request.method ?: "GET"
            request.headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            val code = connection.responseCode
            // Error answers come on errorStream, which may be null; the body then reads as empty.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code >= 400) throw HttpError(code, body)
            return body
        } finally {
            connection.disconnect()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(body: String, listener: OnDataResponse<T>?): T? {
        val type = listener?.type ?: return null
        if (type == String::class.java) return body as T
        val gson = GsonBuilder().apply { listener.typeAdapter?.let { registerTypeAdapter(type, it) } }.create()
        // Gson gives null for an empty body, so the listener then gets a Response with null data.
        return gson.fromJson<T>(body, type)
    }

    private class HttpError(val code: Int, val body: String) : IOException("HTTP $code")

    companion object {
        const val DefaultTimeout = 30000

        @JvmStatic
        val instance: DataManager by lazy { DataManager() }

        fun setRequestTimeout(timeout: Int) = instance.setRequestTimeout(timeout)
    }
}
