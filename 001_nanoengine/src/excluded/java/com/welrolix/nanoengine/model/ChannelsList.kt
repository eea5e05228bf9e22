/*
 * Exposes the "rechanneling" JSON array as channels, parsed by ChannelListDeserializer, and
 * defaults to an empty list.
 */
package com.welrolix.nanoengine.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.deserializers.ChannelListDeserializer

open class ChannelsList {

    @SerializedName("rechanneling")
    @JsonAdapter(ChannelListDeserializer::class)
    val channels: List<NRChannel> = emptyList()
}
