package com.welrolix.sdkcore.utils

import android.net.Uri
import android.os.Parcel
import com.google.gson.Gson
import com.welrolix.sdkcore.model.TrackEvent
import com.welrolix.sdkcore.utils.network.HttpRequest
import com.welrolix.sdkcore.utils.network.prepareHttpRequest
import java.lang.ref.WeakReference

/**
 * A result of an asynchronous operation: its data, or the error that stopped it.
 */
open class DataStructure<T> @JvmOverloads constructor(val data: T?, val error: NRError? = null)

/**
 * Supplies output for an input, later, through the completion.
 */
interface AsyncDataProvider<I, O> {
    fun provide(input: I, completion: Completion<O>)
}

/**
 * A named notification and the data that goes with it.
 */
data class Notification @JvmOverloads constructor(val notification: String, val data: Any? = null)

/**
 * Receives the notifications it was registered for.
 */
interface Notifiable {
    /**
     * The dispatcher is passed in so a receiver can notify further, or unregister itself, from
     * inside its own callback.
     */
    fun onNotify(notification: Notification, dispatcher: DispatchContinuation)
}

/**
 * The dispatcher as a notified party sees it: it may notify in turn, or unregister itself.
 */
interface DispatchContinuation {
    fun notify(notification: Notification)
    fun unregister(notifiable: Notifiable)
}

/**
 * Statement timestamps default to this, which is the plain system clock.
 */
object SystemUtil {
    @JvmStatic
    fun syncedCurrentTimeMillis(): Long = System.currentTimeMillis()
}

/**
 * This value as T; the cast is unchecked, so a wrong type fails where the value is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.getAs(): T? = this as T?

fun <K, V> Map<K, V>?.getValueOrDefault(key: K, default: V): V = this?.get(key) ?: default

/**
 * Inline, so a return inside the block returns from the enclosing function.
 */
inline fun <T> T?.notNull(block: (T) -> Unit) {
    if (this != null) block(this)
}

/**
 * writeValue tags the value's type, so null and boxed values survive; readNullable must read at
 * the same position.
 */
fun Parcel.writeNullable(value: Any?) = writeValue(value)

@Suppress("UNCHECKED_CAST")
fun <T> Parcel.readNullable(): T? = readValue(javaClass.classLoader) as T?

fun Parcel.readSafeString(): String = readString() ?: ""

/**
 * "ClassName(field=value, ...)" over the object's own fields.
 */
fun stringFields(obj: Any): String = obj.javaClass.declaredFields.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .joinToString(", ", "${obj.javaClass.simpleName}(", ")") { field ->
            field.isAccessible = true
            "${field.name}=${field.get(obj)}"
        }

/**
 * A new Gson with default settings on each call, so null fields are left out of the JSON.
 */
fun Any.toJson(): String = Gson().toJson(this)

/**
 * Lets the value be collected, after which get() returns null.
 */
fun <T> T.weakRef() = WeakReference(this)

/**
 * The request that sends a tracked event: its "baseUri" param is the account's base URI and its
 * "headers" param the HTTP headers; every other param goes in the query.
 */
fun eventTrackingRequest(event: TrackEvent): HttpRequest {
    val builder = Uri.parse(event.params["baseUri"].toString()).buildUpon().appendEncodedPath("api/analytics/v1/track/event")
    // A null param is dropped from the query; other values go in through toString.
    event.params.filterKeys { it != "baseUri" && it != "headers" }.forEach { (key, value) ->
        if (value != null) builder.appendQueryParameter(key, value.toString())
    }
    // A missing "headers" param gives null headers. Since getAs is unchecked, a value of another
    // type fails only when the map is used.
    return builder.prepareHttpRequest(event.params["headers"].getAs<Map<String, String>>())
}
