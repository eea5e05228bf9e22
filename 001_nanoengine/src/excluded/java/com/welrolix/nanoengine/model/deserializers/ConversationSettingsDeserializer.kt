/*
 * Reads ConversationSettings from the object's data member with a plain Gson. It then applies the
 * feedback switches and timeout from that same member through setter calls. Finally it applies the
 * top-level speechEnabled flag.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import java.lang.reflect.Type

internal class ConversationSettingsDeserializer : JsonDeserializer<ConversationSettings> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ConversationSettings {

        val gson = Gson()

        val conversationSettingsJson = json?.asJsonObject?.get("data")
        var conversationSettings: ConversationSettings? = null
        if (conversationSettingsJson != null) {
            conversationSettings =
                gson.fromJson(conversationSettingsJson, ConversationSettings::class.java)
            conversationSettings?.let {
                // Absent feedbackEnabled or feedbackPerAnswer count as false, and an absent
                // feedbackTimeout counts as 0, so these setters always run once data is parsed.
                val isEnableFeedback =
                    conversationSettingsJson.asJsonObject?.get("feedbackEnabled")?.asBoolean
                        ?: false
                val isEnableFreeText =
                    conversationSettingsJson.asJsonObject?.get("feedbackPerAnswer")?.asBoolean
                        ?: false

                it.feedbackEnable(isEnableFeedback, isEnableFreeText)
                it.feedbackTimeout(
                    conversationSettingsJson.asJsonObject?.getAsJsonPrimitive("feedbackTimeout")
                        ?.asInt ?: 0
                )
            }
        }

        // speechEnabled is read beside data, not inside it. When data is missing there is no
        // instance yet, so the flag is dropped.
        json?.asJsonObject?.getAsJsonPrimitive("speechEnabled")?.let {
            conversationSettings?.speechEnable(it.asBoolean)
        }

        // For example, {"speechEnabled":true} with no data yields a default instance with speech
        // untouched.
        return conversationSettings ?: ConversationSettings()
    }

}
