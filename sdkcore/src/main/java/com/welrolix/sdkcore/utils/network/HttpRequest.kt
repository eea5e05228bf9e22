package com.welrolix.sdkcore.utils.network

/**
 * One HTTP request: its method (null means GET), URL and headers.
 */
class HttpRequest(val method: String?, val url: String, val headers: Map<String, String>?)

/**
 * What a request brought back.
 */
class Response<T>(val data: T?)
