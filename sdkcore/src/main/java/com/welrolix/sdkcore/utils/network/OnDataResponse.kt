package com.welrolix.sdkcore.utils.network

import com.welrolix.sdkcore.utils.NRError
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Receives a result, or the error that stopped it.
 */
interface OnResponse<T> {
    /**
     * Empty defaults, so a listener overrides only what it needs.
     */
    fun onResponse(response: T) {}

    fun onError(error: NRError) {}
}

/**
 * Receives the answer to an HTTP request. [type] is what the body is read as (a String type gets
 * the raw body); [typeAdapter], when given, is the Gson adapter that reads it.
 */
interface OnDataResponse<T> : OnResponse<T> {

    val type: Type

    val typeAdapter: Any?
        get() = null

    /**
     * DataManager calls this form, not onResponse(T).
     */
    fun onResponse(response: Response<T>)

    /**
     * Takes its type from its generic argument, as in `object : OnDataResponse.Defaults<Foo>() {...}`.
     */
    abstract class Defaults<T> : OnDataResponse<T> {

        override val type: Type
            get() {
                var cls: Class<*> = javaClass
                // Walks up to the class that extends Defaults directly, so subclasses of a
                // listener still find its argument.
                while (cls.superclass != Defaults::class.java) cls = cls.superclass
                // For object : Defaults<ArticleResponse>() this is ArticleResponse.
                return (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            }
    }
}
