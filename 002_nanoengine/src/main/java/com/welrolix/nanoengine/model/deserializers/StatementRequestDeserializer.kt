/*
 * Picks the concrete class for an incoming statement request from its JSON shape, then parses the
 * element with a plain Gson. An object with a "postback" member becomes a PostbackRequest;
 * anything else uses the type Gson asked for.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest

import java.lang.reflect.Type

class StatementRequestDeserializer : JsonDeserializer<StatementRequest>{
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): StatementRequest {

        // requests carrying a "postback" member are read as postback requests
        val reqType: Type? = if (json.asJsonObject?.has("postback") == true)
            PostbackRequest::class.java
        else typeOfT

        // A fresh Gson has none of the registered adapters, so the chosen class is filled by plain
        // field-by-field mapping.
        return Gson().fromJson(json, reqType)
    }
}
