/*
 * Holds a response's quick and persistent reply options and reduces them to one kind string.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.google.gson.annotations.SerializedName

open class ResponseOptionsHandler {

    @SerializedName("quickOptions")
    var quickOptions: List<QuickOption>? = null
        private set

    @SerializedName("persistentOptions")
    var persistentOptions: List<QuickOption>? = null

    fun withQuickOptions(quickOpts: List<QuickOption>?): ResponseOptionsHandler {
        quickOptions = quickOpts
        return this
    }

    fun withPersistentOptions(persistentOpts: List<QuickOption>?): ResponseOptionsHandler {
        persistentOptions = persistentOpts
        return this
    }

    fun hasQuickOptions(): Boolean = quickOptions?.isNotEmpty() == true

    fun hasPersistentOptions(): Boolean = persistentOptions?.isNotEmpty() == true

    /**
     * Looks only at the first quick option; the hasQuickOptions check keeps get(0) off an empty
     * list.
     */
    fun hasInlineOptions(): Boolean =
            hasQuickOptions() && quickOptions?.get(0)?.kind == "inlineChoice"

    fun hasChannelOptions(): Boolean =
            hasQuickOptions() && quickOptions?.get(0)?.kind == "channel"

    /**
     * Inline options imply quick options, so this is true when either list is non-empty.
     */
    fun hasOptions(): Boolean = hasInlineOptions() || hasPersistentOptions() || hasQuickOptions()

    val optionsKind: String
        get() = when {
            // Persistent options win: with first quick kind "channel", the result is "channel"
            // when persistent options are empty, otherwise "other".
            hasPersistentOptions() -> "other"
            hasInlineOptions() -> "inlineChoice"
            hasChannelOptions() -> "channel"
            hasQuickOptions() -> "other"
            else -> "none"
        }
}
