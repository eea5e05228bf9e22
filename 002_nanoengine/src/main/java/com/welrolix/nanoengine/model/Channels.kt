/*
 * Defines integer channel type codes and parses channel JSON into NRChannel objects with a Gson
 * instance that routes NRChannel and its subclasses through ChannelDeserializer. getClassType maps
 * a code to its subclass.
 */
package com.welrolix.nanoengine.model

import android.annotation.SuppressLint
import com.google.gson.GsonBuilder
import com.welrolix.nanoengine.model.deserializers.ChannelDeserializer
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

object Channels {

    const val None = 0
    const val Ticket = 1
    const val Chat = 3
    const val URL = 4
    const val PhoneNumber = 5

    @Target(AnnotationTarget.FUNCTION,
            AnnotationTarget.PROPERTY_GETTER,
            AnnotationTarget.PROPERTY_SETTER,
            AnnotationTarget.FIELD,
            AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ChannelType

    /**
     * Chat (3) gives ChatChannel and PhoneNumber (5) gives PhoneChannel. Every other code,
     * including None, Ticket and URL, falls back to plain NRChannel.
     */
    @SuppressLint("SwitchIntDef")
    fun getClassType(channelType:Int): Class<out NRChannel> {

        return when(channelType) {
            Chat -> ChatChannel::class.java
            PhoneNumber -> PhoneChannel::class.java
            else -> NRChannel::class.java
        }
    }

    @JvmStatic
    fun deserialize(json:String):NRChannel {

        return GsonBuilder()
            .registerTypeHierarchyAdapter(NRChannel::class.java, ChannelDeserializer())
            .create().fromJson(json, NRChannel::class.java)
    }
}
