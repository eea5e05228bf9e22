/*
 * Reads ConversationSettings from the object under the "data" key with a plain Gson. It then
 * applies the feedback flags and timeout through the settings' own methods, and lets a top-level
 * speechEnabled flag override speech. Without "data" a default ConversationSettings is returned,
 * and speechEnabled is ignored.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import java.lang.reflect.Type

class ConversationSettingsDeserializer: JsonDeserializer<ConversationSettings> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?):
            ConversationSettings {

        // Plain Gson has no adapter registered, so parsing "data" does not re-enter this
        // deserializer.
        val gson = Gson()
        var conversationSettings: ConversationSettings? = null

        json?.asJsonObject?.get("data")?.let {

            conversationSettings = gson.fromJson(it, ConversationSettings::class.java)?.apply {
                // Feedback flags are read from the raw data object, not from the Gson result.
                val isFeedbackEnabled = it.asJsonObject?.get("feedbackEnabled")?.asBoolean ?: false
                // feedbackPerAnswer is passed as instantFeedback; missing flags become false.
                val instantFeedback = it.asJsonObject?.get("feedbackPerAnswer")?.asBoolean ?: false
                feedbackEnable(isFeedbackEnabled, instantFeedback)

                // A missing feedbackTimeout is passed as 0.
                val feedbackTimeout = it.asJsonObject?.getAsJsonPrimitive("feedbackTimeout")?.asInt ?: 0
                feedbackTimeout(feedbackTimeout)
            }
        }

        // Check speech enable - if exists overrides data.speechEnable
        json?.asJsonObject?.getAsJsonPrimitive("speechEnabled")?.apply {

            conversationSettings?.speechEnable(asBoolean)
        }

        return conversationSettings ?: ConversationSettings()
    }
}
