/*
 * Holds configuration whose conversationSettings and faqData are marked for Gson through
 * SerializedName and Expose. welcomeArticleId has no backing field and reads and writes through
 * conversationSettings.
 */
package com.welrolix.nanoengine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.configuration.ConversationSettings

open class NRConfiguration{

    @SerializedName("conversationSettings")
    @Expose
    var conversationSettings : ConversationSettings = ConversationSettings()
         /**
          * Only this open class and its subclasses can replace the settings object.
          */
         protected set

    @SerializedName("faqData")
    @Expose
    var faqData: Any? = null

    var welcomeArticleId: String?
        get() = conversationSettings.internal_welcome()
        internal set(value){ conversationSettings.internal_welcome(value) }

    /**
     * These two properties lack Expose, so Gson skips them when it is set to require that
     * annotation.
     */
    var feedbackConfiguration: FeedbackConfiguration = FeedbackConfiguration()
    var faqGroups: Array<FaqDataResponse>? = null
}
