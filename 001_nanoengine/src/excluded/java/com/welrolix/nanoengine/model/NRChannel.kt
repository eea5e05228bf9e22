/*
 * Holds one support channel's settings behind properties with private setters, and maps its raw
 * channel string to a numeric type. That type drives the display name, the fallback label and
 * whether a rules map enables the channel. Extra data is kept as a map and rendered as a
 * brace-wrapped string of quoted pairs.
 */
package com.welrolix.nanoengine.model

import android.text.TextUtils
import com.welrolix.nanoengine.model.coremodel.ChannelsBase

open class NRChannel : ChannelsBase() {

    var description: String? = null
        private set
    var showInArticle: String? = null
        private set
    var name: String? = null
        private set
    var contactForms: String? = null
        private set
    var actionEsc: String? = null
        private set
    var channel: String? = null
        private set
    var thankYouMessage: String? = null
        private set
    override val text: String
        get() = if (TextUtils.isEmpty(buttonText)) channelTypeName else buttonText
    val buttonText: String = ""
    var scriptContent: String? = null
        private set
    var iconUrl: String? = null
    private var extraData: Map<String,String>? = null


    open val channelType: Int
        get() {
            try {
                // A null channel counts as None; a non-numeric one throws and falls through to None.
                // Only Ticket, Chat and PhoneNumber are kept, and any other number maps to None.
                when (val type =  channel?.toInt() ?: Channels.None) {
                    Channels.Ticket, Channels.Chat, Channels.PhoneNumber->{ return type }
                }
            } catch (e: NumberFormatException) { }

           return Channels.None
        }
    /**
     * Only the Ticket type gets a name; Chat, PhoneNumber and None all yield an empty string.
     */
    open val channelTypeName: String
        get() {
            try {
                when (channelType) {
                    Channels.Ticket -> return "Ticket"
                }
            } catch (e: NumberFormatException) {
            }
            return ""
        }

    override fun isEnabled(channelRules: Map<Int, Boolean>): Boolean {
        // Types missing from the rules map count as enabled, so an empty map enables every
        // channel; unrecognized channel strings are looked up under None.
        return channelRules.getOrDefault(channelType, true)
    }

    fun setExtraData(extraData : Map<String,String>){
        this.extraData = extraData
    }

    // Builds a JSON-like object string from the extra data entries
    fun getExtraData() : String {
        // With no stored map the result is an empty string, while an empty map yields {}.
        val extraData = this.extraData ?: return ""
        return StringBuilder().apply {
            append("{")
            for ((key, value) in extraData){
                // For a map {a=1, b=2} this appends "a": "1","b": "2", and the trailing comma is
                // removed below.
                append(String.format("\"%s\": \"%s\",", key,value))
            }
            // The check keeps the opening brace from being deleted when the map has no entries.
            if (extraData.isNotEmpty()) deleteCharAt(length - 1)
            append("}")
        }.toString()
    }
}
