package com.welrolix.sdkcore.model

import android.net.Uri
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Values sent with every tracked event of one account.
 */
open class BaseTrackParams {
    var baseUri: Uri.Builder? = null
    var headers: MutableMap<String, String> = mutableMapOf()
    var kbName: String? = null
    var accountName: String? = null
}

class BotBaseTrackParams : BaseTrackParams()

/**
 * The parameters of one event, kept in [params] under their keys.
 */
open class EventParams(val trackKey: String) {

    /**
     * Every event starts with its track key under "eventName"; a delegated property of that name
     * would overwrite it.
     */
    val params: MutableMap<String, Any?> = mutableMapOf("eventName" to trackKey)

    /**
     * Reads and writes [params] under the delegated property's name.
     */
    fun <T> getParamsDelegate(): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
        // Unchecked: a value stored under the name with another type fails only where it is read.
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? = params[property.name] as T?

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Null is stored under the key, and eventTrackingRequest then leaves that param out of
            // the query.
            params[property.name] = value
        }
    }
}

/**
 * Sends a tracked event.
 */
interface EventTracker {
    fun trackEvent(trackParams: Map<String, Any?>)
}

/**
 * One event as it is sent: its parameters, the account's base params among them.
 */
class TrackEvent {
    val params: MutableMap<String, Any?> = mutableMapOf()

    fun setParams(trackParams: Map<String, Any?>) {
        // Cleared first, so params from a previous send never carry over.
        params.clear()
        params.putAll(trackParams)
    }
}

/**
 * A known event and whether it is tracked.
 */
data class TrackEventData @JvmOverloads constructor(val name: String, var isTracked: Boolean = true)

/**
 * Holds an account's base params, its known events and the sampling level of the configuration.
 */
abstract class EventTrackerHandler(val baseTrackParams: BaseTrackParams) {

    abstract var events: MutableMap<String, TrackEventData>?

    var samplingLevel: Float? = null
        /**
         * Changes only through onSamplingLevelChanged; null while the configuration gives none.
         */
        private set

    fun onSamplingLevelChanged(samplingLevel: Float?) {
        this.samplingLevel = samplingLevel
    }
}
