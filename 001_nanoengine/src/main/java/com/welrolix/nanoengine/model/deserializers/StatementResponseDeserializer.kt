/*
 * Builds a StatementResponse by reading the same JSON twice with a plain Gson. The first read
 * produces a StatementResponse and the second a ResponseOptionsHandler, which is then attached to
 * the first as its optionsHandler.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.conversation.statement.ResponseOptionsHandler
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import java.lang.reflect.Type

class StatementResponseDeserializer : JsonDeserializer<StatementResponse> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StatementResponse {

        val gson = Gson()

        val statementRes =  gson.fromJson(json, StatementResponse::class.java)

        // The options fields are taken from the response's top level, not from a nested member.
        val optionsHandler = gson.fromJson(json, ResponseOptionsHandler::class.java)

        return statementRes.apply {
            this.optionsHandler = optionsHandler
        }
    }
}
