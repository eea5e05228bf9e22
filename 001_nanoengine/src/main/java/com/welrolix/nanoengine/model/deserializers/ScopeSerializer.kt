/*
 * Reads and writes a StatementScope as an object with one scope string holding the scope's simple
 * class name. serialize and StatementScope.find therefore round-trip each of the four named scope
 * objects.
 */
package com.welrolix.nanoengine.model.deserializers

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

        // A missing scope member or an unmatched name gives nanoBotScope. For example,
        // {"scope":"Other"} reads as NanoBotScope.
        return json?.asJsonObject?.get("scope")?.asString?.let {
            StatementScope.find(it, StatementScope.nanoBotScope)
        } ?: StatementScope.nanoBotScope
    }

    override fun serialize(scope: StatementScope, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

        return JsonObject().apply {
            addProperty("scope", scope.javaClass.simpleName)
        }
    }
}
