/*
 * Builds an NRConfiguration by running Gson over the same top-level JSON object several times:
 * first for the main configuration, then for its feedback settings and custom texts. The Gson
 * instance hands any ConversationSettings value to ConversationSettingsDeserializer. Selected
 * top-level keys are then applied by hand on top of those results. languageDictionary becomes the
 * feedback dictionary, read from either an object or a string form.
 */
package com.welrolix.nanoengine.model.deserializers

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.welrolix.nanoengine.CustomTextsConfig
import com.welrolix.nanoengine.FeedbackConfiguration
import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import java.lang.reflect.Type

class ConfigurationDeserializer: JsonDeserializer<NRConfiguration> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NRConfiguration {

        // A new Gson is built on each call, and its registered adapter sends nested
        // ConversationSettings values through the custom deserializer.
        val gson = GsonBuilder().registerTypeAdapter(ConversationSettings::class.java, ConversationSettingsDeserializer()).create()

        val configuration = gson.fromJson(json, NRConfiguration::class.java)

        // The whole top-level object is read again as FeedbackConfiguration, so its fields are
        // filled from the same top-level keys as the main configuration.
        configuration.feedbackConfiguration = gson.fromJson(json, FeedbackConfiguration::class.java)

        // Parse languageDictionary into feedback dictionary mapping.
        val dictionary = getDictionary(json?.asJsonObject?.get("languageDictionary"), gson)
        // This replaces any dictionary value the previous parse may have set.
        configuration.feedbackConfiguration.dictionary = dictionary

        configuration.conversationSettings.customTextsConfig = gson.fromJson(json, CustomTextsConfig::class.java)
        // Speech changes only when voiceEnabled is present; otherwise the value set while parsing
        // conversation settings stands.
        json?.asJsonObject?.get("voiceEnabled")?.let { voiceEnabled ->
            configuration.conversationSettings.speechEnable(voiceEnabled.asBoolean)
        }

        val faqDataJson = json?.asJsonObject?.get("faqData")
        if (faqDataJson != null && faqDataJson.isJsonArray) {
            // A faqData value that is not an array leaves whatever the first parse produced.
            configuration.faqData = gson.fromJson(faqDataJson, Array<FaqDataResponse>::class.java)
        }

        // The string "-1" maps to null, so onloadQuestionId -1 gives no welcome article while "42"
        // gives "42"; a missing key also gives null.
        configuration.welcomeArticleId = json?.asJsonObject?.get("onloadQuestionId")?.run { asString.takeIf { it != "-1" } }

        // A missing key defaults to false.
        configuration.autocompleteEnabled = json?.asJsonObject?.get("autocompleteEnabled")?.asBoolean ?: false

        return configuration
    }

    /**
     * Returns an empty map for a null element; on a JsonSyntaxException it returns whatever
     * entries were added before the failure.
     */
    private fun getDictionary(dictionaryJson: JsonElement?, gson: Gson): MutableMap<String, String> {

        var dictionary: MutableMap<String, String> = mutableMapOf()

        if (dictionaryJson == null) return dictionary

        try {
            dictionaryJson.takeIf { it.isJsonObject }?.asJsonObject?.apply {

                // In the object form, "thumbs" entries overwrite "feedback" entries with the same
                // key; a missing group adds nothing.
                dictionary = gson.fromJson(this.get("feedback"), object : TypeToken<MutableMap<String, String>>() {}.type) ?: mutableMapOf()
                dictionary.putAll(gson.fromJson(this.asJsonObject?.get("thumbs"), object : TypeToken<MutableMap<String, String>>() {}.type) ?: mutableMapOf())

                return dictionary
            }

            // A non-object element is read as a string; the text from the "{" after the first "={"
            // up to, but not including, the last character is parsed. For example,
            // d={"thumbs":{"up":"Yes"}}} yields {"thumbs":{"up":"Yes"}}.
            dictionaryJson.asString?.let {
                val idx = it.indexOf("={")
                // Without "={" nothing is added and the empty map is returned.
                if (idx > -1) {
                    val jsonObj = it.substring(idx + 1, it.length - 1)
                    val dictElement = JsonParser().parse(jsonObj)

                    dictionary.putAll(dictElement?.asJsonObject?.get("feedback")?.let {
                        gson.fromJson(it, object : TypeToken<MutableMap<String, String>>() {}.type)
                    } ?: mutableMapOf())

                    // As in the object form, thumbs entries are added last and win on equal keys.
                    dictionary.putAll(dictElement?.asJsonObject?.get("thumbs")?.let {
                        gson.fromJson(it, object : TypeToken<MutableMap<String, String>>() {}.type)
                    } ?: mutableMapOf())

                }
            }
            return dictionary
        } catch (jse:JsonSyntaxException){
            Log.e("ConfigDeserializer", "failed to parse languageDictionary")
        }
        return dictionary
    }
}
