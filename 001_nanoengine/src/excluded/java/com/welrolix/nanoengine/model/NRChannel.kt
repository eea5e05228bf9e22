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
                // A null channel counts as 0; a non-numeric one throws and falls through to 0.
                // Only types 1, 3 and 5 are kept, and any other number maps to 0.
                when (val type =  channel?.toInt() ?: 0) {
                    1,3,5->{ return type }
                }
            } catch (e: NumberFormatException) { }

           return 0
        }
    open val channelTypeName: String
        get() {
            try {
                val type = channelType
                when (type) {
                    1 -> return "Ticket"
                }
            } catch (e: NumberFormatException) {
            }
            return ""
        }

    override fun isEnabled(channelRules: Map<Int, Boolean>): Boolean {
        // Channel types missing from the rules count as enabled.
        return channelRules.getOrDefault(channelType, true)
    }

    fun setExtraData(extraData : Map<String,String>){
        this.extraData = extraData
    }

    // Builds a JSON-like object string from the extra data entries
    fun getExtraData() : String {
        // Unset data gives "" rather than "{}".
        val extraData = this.extraData ?: return ""
        return StringBuilder().apply {
            append("{")
            for ((key, value) in extraData){
                append(String.format("\"%s\": \"%s\",", key,value))
            }
            // Drops the trailing comma only if an entry was written, so an empty map yields "{}"
            // and a = 1 yields {"a": "1"}.
            if (extraData.isNotEmpty()) deleteCharAt(length - 1)
            append("}")
        }.toString()
    }
}
