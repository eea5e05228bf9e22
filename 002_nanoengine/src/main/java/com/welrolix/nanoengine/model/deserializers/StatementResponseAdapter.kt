/*
 * Converts StatementResponse to and from JSON. Serializing writes the response as a flat tree
 * without its options handler. Deserializing reads the same JSON object twice. The first pass
 * builds the response, and the second builds a ResponseOptionsHandler from the same top-level
 * members and attaches it.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

import java.lang.reflect.Type

class StatementResponseAdapter : JsonSerializer<StatementResponse>, JsonDeserializer<StatementResponse> {

    override fun serialize(src: StatementResponse?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // the options handler is restored separately on deserialization, so it is left out here
        val gson = GsonBuilder().addSerializationExclusionStrategy(object : ExclusionStrategy {
            // The match is on the exact declared class, so a field declared as a subtype of
            // ResponseOptionsHandler would still be written.
            override fun shouldSkipField(f: FieldAttributes): Boolean =
                    f.declaredClass == ResponseOptionsHandler::class.java

            override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
        }).create()
        return gson.toJsonTree(src)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StatementResponse = Gson().let {
        it.fromJson(json, StatementResponse::class.java).apply {
            // The handler is not a nested object in the JSON. Its fields are taken from the
            // response's own members, so their names must match keys in the response object.
            it.fromJson(json, ResponseOptionsHandler::class.java).let { optionHandler ->
                optionsHandler = optionHandler
            }
        }
    }
}
