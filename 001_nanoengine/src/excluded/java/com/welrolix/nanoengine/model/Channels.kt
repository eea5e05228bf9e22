/*
 * Maps integer channel codes to NRChannel subclasses and parses channel JSON with a Gson instance
 * that uses ChannelDeserializer for the whole NRChannel hierarchy.
 */
package com.welrolix.nanoengine.model

import com.google.gson.GsonBuilder
import com.welrolix.nanoengine.model.deserializers.ChannelDeserializer
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

object Channels {

    @Retention(
        AnnotationRetention.SOURCE
    )
    @Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER
    )
    annotation class ChannelType

    const val None = 0
    const val Ticket = 1
    const val Chat = 3
    const val URL = 4
    const val PhoneNumber = 5

    /**
     * Only Chat and PhoneNumber get their own subclasses; every other code, including None, Ticket
     * and URL, falls back to NRChannel itself.
     */
    fun getClassType(@ChannelType channelType : Int) : Class<out NRChannel> = when(channelType) {
        Chat -> ChatChannel::class.java
        PhoneNumber -> PhoneChannel::class.java
        else -> NRChannel::class.java
    }

    /**
     * Builds a new Gson on every call; the hierarchy adapter applies to NRChannel and all of its
     * subtypes.
     */
    @JvmStatic
    fun deserialize(json: String): NRChannel =
        GsonBuilder().registerTypeHierarchyAdapter(NRChannel::class.java, ChannelDeserializer()).create().fromJson(json, NRChannel::class.java)
}
