/*
 * Converts StatementScope to and from Gson JSON as an object with a single "scope" string
 * property. Serializing writes the scope's name, and deserializing reads that string back through
 * StatementScope.find, with UnknownScope as the fallback.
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

class ScopeSerializer : JsonDeserializer<StatementScope>, JsonSerializer<StatementScope> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): StatementScope {
        // A null element, or a missing "scope" property, falls through the elvis operator and
        // yields UnknownScope.
        return json?.let {
            it.asJsonObject["scope"]?.asString?.let { value ->
                StatementScope.find(value, StatementScope.UnknownScope)
            }
        } ?: StatementScope.UnknownScope
    }

    override fun serialize(scope: StatementScope,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                addProperty("scope", scope.name)
            }
}
