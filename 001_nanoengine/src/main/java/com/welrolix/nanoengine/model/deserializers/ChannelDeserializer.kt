package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.Channels
import com.welrolix.nanoengine.model.NRChannel
import java.lang.reflect.Type

class ChannelDeserializer : JsonDeserializer<NRChannel>{

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NRChannel {
        // A missing or null "channel" field falls back to type None for the class lookup.
        return json?.asJsonObject?.get("channel")?.takeIf { it.isJsonPrimitive }?.asInt.let {
            // If Gson yields null or a non-NRChannel, a plain NRChannel is returned instead.
            Gson().fromJson(json, Channels.getClassType(it ?: Channels.None))
        } as NRChannel? ?: NRChannel()
    }
}
