/*
 * Holds engine configuration filled by Gson from JSON keys; feedback and autocomplete are not
 * stored here but read and written through the nested conversation settings.
 */
package com.welrolix.nanoengine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.configuration.ConversationSettings

open class NRConfiguration {

    @SerializedName("conversationSettings")
    @Expose
    @set:JvmName("setConversationSettings")
    var conversationSettings: ConversationSettings = ConversationSettings()

    @SerializedName("faqData")
    @Expose
    var faqData: Any? = null

    var faqGroups: Array<FaqDataResponse>? = null

    var requestTimeout = 10000

    /**
     * The JSON key onloadQuestionId fills this article id.
     */
    @SerializedName("onloadQuestionId")
    var welcomeArticleId: String? = null
    var kbLanguageCode: String? = null
    @SerializedName("eventTrackingSamplingLevel")
    var eventTrackingSamplingLevel: Float? = null

    /**
     * This has no backing field, so replacing conversationSettings also changes the value read
     * here.
     */
    var feedbackConfiguration: FeedbackConfiguration
        get() = conversationSettings.feedbackConfiguration()
    internal set(value) {
        conversationSettings.feedbackConfiguration(value)
    }

    internal var autocompleteEnabled: Boolean?
        get() = conversationSettings.autocompleteEnabled
        set(value) {
            // A null value turns autocomplete off, since only true passes the check.
            conversationSettings.enableAutocompleteSupport(value == true)
        }

    @SerializedName("initialText")
    var initialText: String? = null
}
