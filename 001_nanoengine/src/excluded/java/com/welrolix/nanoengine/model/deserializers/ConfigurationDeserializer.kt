/*
 * Builds an NRConfiguration by reading one configuration JSON object several times with a local
 * Gson whose only custom adapter is for ConversationSettings. The base object is read first.
 * Feedback settings, dictionary texts, custom texts, the voice flag, FAQ entries and the welcome
 * article id are then read from the same object and assigned onto it. Each assignment replaces
 * whatever the first read left in that property.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.welrolix.nanoengine.CustomTextsConfig
import com.welrolix.nanoengine.FeedbackConfiguration
import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import java.lang.reflect.Type

internal class ConfigurationDeserializer : JsonDeserializer<NRConfiguration> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NRConfiguration {

        val gson = GsonBuilder()
            .registerTypeAdapter(ConversationSettings::class.java, ConversationSettingsDeserializer())
            .create()

        val configuration = gson.fromJson(json, NRConfiguration::class.java)

        // The feedback fields sit at the top level of the same JSON, so the whole object is read
        // again as FeedbackConfiguration.
        configuration.feedbackConfiguration = gson.fromJson(json, FeedbackConfiguration::class.java)

        val dictionaryJson = json?.asJsonObject?.get("languageDictionary")

        // Dictionary texts are merged from the feedback, thumbs and survey groups of
        // languageDictionary in that order. putAll lets a later group replace an earlier key, so a
        // key present in both feedback and survey keeps the survey text.
        val dictionary = gson.fromJson<MutableMap<String, String>>(
            dictionaryJson?.asJsonObject?.get("feedback"),
            object : TypeToken<Map<String, String>>() {}.type
        ) ?: mutableMapOf()


        val thumbs = gson.fromJson<MutableMap<String, String>>(
            dictionaryJson?.asJsonObject?.get("thumbs"),
            object : TypeToken<Map<String, String>>() {}.type
        ) ?: mutableMapOf()

        // A group that is absent, for which Gson returns null, adds nothing.
        dictionary.putAll(thumbs)

        val survey = gson.fromJson<MutableMap<String, String>>(
            dictionaryJson?.asJsonObject?.get("survey"),
            object : TypeToken<Map<String, String>>() {}.type
        ) ?: mutableMapOf()

        dictionary.putAll(survey)

        configuration.feedbackConfiguration.dictionary = dictionary

        // Custom texts are also read from the top level and attached to the settings built by
        // ConversationSettingsDeserializer during the first read.
        configuration.conversationSettings.customTextsConfig = gson.fromJson(json, CustomTextsConfig::class.java)


        // This runs only when voiceEnabled is present. Because it comes after the first read, it
        // is applied after any speechEnabled value the settings deserializer set.
        json?.asJsonObject?.get("voiceEnabled")?.let {
            configuration.conversationSettings.speechEnable(it.asBoolean)
        }

        val faqDataJson = json?.asJsonObject?.get("faqData")

        // faqData is replaced only when it is a JSON array; otherwise the value from the first
        // read stays.
        if (faqDataJson?.isJsonArray == true) {
            configuration.faqData = gson.fromJson(faqDataJson, Array<FaqDataResponse>::class.java)
        }

        val welcomeMessageId = json?.asJsonObject?.get("onloadQuestionId")

        // When onloadQuestionId is absent, welcomeArticleId becomes null.
        configuration.welcomeArticleId = welcomeMessageId?.asString

        return configuration
    }

}
