/*
 * Holds quick and persistent options read by Gson, with persistent ones also accepted under
 * "options", and classifies them by the first quick option's kind. Quick options change only
 * through withQuickOptions, and both with-methods return the same instance.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.NRChannel

open class ResponseOptionsHandler {

    @SerializedName("quickOptions")
    var quickOptions: List<QuickOption>? = null
        private set

    @SerializedName(value = "persistentOptions", alternate = ["options"])
    var persistentOptions: List<QuickOption>? = null

    fun withQuickOptions(quickOpts: List<QuickOption>?) = this.also { quickOptions = quickOpts }

    fun withPersistentOptions(persistentOpts: List<QuickOption>?): ResponseOptionsHandler = this.also { persistentOptions = persistentOpts }

    fun hasQuickOptions() = quickOptions?.isNotEmpty() == true

    fun hasPersistentOptions() = persistentOptions?.isNotEmpty() == true

    /**
     * Only the first quick option's kind is checked, so a list [inlineChoice, channel] counts as
     * inline.
     */
    fun hasInlineOptions() = hasQuickOptions() && (quickOptions?.get(0)?.kind == "inlineChoice")

    fun hasChannelOptions() = hasQuickOptions() && quickOptions?.get(0)?.kind == "channel"


    fun hasOptions() = hasInlineOptions() || hasPersistentOptions() || hasQuickOptions()

    fun getOptionsKind(): String = when {

        // Persistent options win: if both lists are non-empty the kind is "other".
        hasPersistentOptions() -> "other"
        hasQuickOptions() -> {
            if (hasInlineOptions())
                "inlineChoice"
            else if (hasChannelOptions())
                "channel"
            else
                "other"
        }
        else -> "none"
    }

    /**
     * Inline choices join the persistent options, so they stay once the quick options are cleared.
     */
    fun persistInlineOptions() {
        if (hasInlineOptions()) {
            // Example: persistent [a] and inline quick [b, c] become persistent [a, b, c] with
            // quick null.
            persistentOptions = persistentOptions.orEmpty() + quickOptions.orEmpty()
            quickOptions = null
        }
    }

    fun findFirstChannel(channelType: Int): NRChannel? {

       // Returns null when quick options are null or none matches that channel type.
       return quickOptions?.find{  it.nRchannel?.channelType == channelType }?.nRchannel
    }

}
