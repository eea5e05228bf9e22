package com.welrolix.nanoengine.model

import android.text.TextUtils
import com.welrolix.nanoengine.model.coremodel.ChannelsBase
import com.welrolix.sdkcore.utils.getValueOrDefault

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

    val buttonText: String = ""

    var scriptContent: String? = null
        private set

    var icon: String? = null

    var linkUrl: String? = null

    private var extraData: Map<String, String>? = null

    // Only Ticket, Chat and PhoneNumber are recognized; anything else maps to None
    open val channelType: Int
        get() = try {
            // A non-numeric channel throws here and is caught below as None.
            val value = channel?.toInt()

            if (value == null || value != Channels.Ticket && value != Channels.Chat && value != Channels.PhoneNumber) Channels.None else value

        } catch (e: NumberFormatException) {
            Channels.None
        }

    open val channelTypeName: String
        get() = try {
            when (channelType) {
                Channels.Ticket -> "Ticket"
                else -> ""
            }
        } catch (e: NumberFormatException) {
            ""
        }

    /**
     * Channel types with no rule, including the fallback None, are enabled by default.
     */
    override fun isEnabled(channelRules: Map<Int, Boolean>): Boolean {
        return channelRules.getValueOrDefault(channelType, true)
    }

    fun setExtraData(extraData: Map<String, String>) {
        this.extraData = extraData
    }

    // Renders the extra data as a JSON-like object string
    fun getExtraData(): String {
        extraData?.let {
            val sb = StringBuilder("{")
            // Backslashes and quotes are escaped, so every key and value stays one JSON string.
            val quote = { text: String -> text.replace("\\", "\\\\").replace("\"", "\\\"") }
            for (entry in it.entries) {
                val pairAsString = String.format("\"%s\": \"%s\",", quote(entry.key), quote(entry.value))
                sb.append(pairAsString)
            }
            // The trailing comma is stripped only if a pair was appended, so an empty map gives
            // "{}" and a null map gives "".
            if (it.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            sb.append("}")

            return sb.toString()
        }

        return ""
    }

    override val text: String get() {
        // An empty button text falls back to the type name, which is itself empty for every type
        // but 1.
        return if (TextUtils.isEmpty(buttonText)) {
            channelTypeName
        } else buttonText
    }
}
