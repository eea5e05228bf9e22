/*
 * Turns a JSON array into a list of NRChannel by passing each element through one shared
 * ChannelDeserializer.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.NRChannel
import java.lang.reflect.Type

class ChannelListDeserializer: JsonDeserializer<List<NRChannel>> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<NRChannel> {

        val channelDeserializer = ChannelDeserializer()

        // A null json gives an empty ArrayList, and element order is kept.
        return json?.asJsonArray?.map { channelDeserializer.deserialize(it, NRChannel::class.java, context) }?.toList()
            ?: arrayListOf()
    }
}
