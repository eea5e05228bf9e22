/*
 * Converts a StatementScope to and from a JSON object that holds one "scope" string. Serializing
 * writes the scope's runtime class simple name. Deserializing looks that string up through
 * StatementScope.find with a NanoBotScope fallback, and returns a NanoBotScope whenever the field
 * is absent or the lookup yields null.
 */
package com.welrolix.nanoengine.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.welrolix.sdkcore.model.StatementScope

import java.lang.reflect.Type

class ScopeSerializer: JsonDeserializer<StatementScope>, JsonSerializer<StatementScope> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StatementScope {

        // A null json, a missing field or an unmatched name all go to the else branch.
        if (json?.asJsonObject?.get("scope")?.asString?.let { StatementScope.find(it, StatementScope.NanoBotScope()) } != null) {
            return StatementScope.find(json.asJsonObject["scope"].asString, StatementScope.NanoBotScope())!!
        } else
            return StatementScope.NanoBotScope()
    }

    override fun serialize(scope: StatementScope, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

        val statementResponseObj = JsonObject()

        statementResponseObj.addProperty("scope", scope.javaClass.simpleName)

        return statementResponseObj
    }

}
