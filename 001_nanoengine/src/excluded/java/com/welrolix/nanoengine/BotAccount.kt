package com.welrolix.nanoengine

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.conversation.Conversation
import com.welrolix.sdkcore.utils.asByteArray

/***
 *    @param apiKey: String - this parameter must not be empty.
 *    @param account: String?: null - used to build the base URI (default is null).
 *    @param knowledgeBase: String?: null - the bot's knowledge base (default is null).
 *    @param domain: String? = null - used to build the base URI host when no host is set
 *        (default is null).
 *    @param contexts: Map<String, String>? = null - joined into the context string.
 */
class BotAccount @JvmOverloads constructor(apiKey: String,
                 var account: String? = null,
                 @SerializedName("kb") var knowledgeBase: String? = null,
                 var domain: String? = null,
                 var contexts: Map<String, String>? = null) : Account(apiKey) {

    var lastConversation: Conversation = Conversation()

    var entities: Array<String>? = null

    /**
     * Each pair becomes "key:value", joined with commas; {a=1, b=2} gives "a:1,b:2". Null contexts
     * give null.
     */
    val context: String? get() = contexts?.toList()?.joinToString(",") { "${it.first}:${it.second}" }

    var referrer: String? = null
        get() = "app/com.welrolix.nanoengine/Android/1/${field ?: "mobile"}"

    var host: String? = null

    private var mDebug = false

    private lateinit var baseUri : Uri

    fun getBaseUriBuilder() : Uri.Builder {
        var builder = Uri.Builder()
        builder.scheme("https")
        // With no account, the URI has only the https scheme and the Referer query parameter.
        account?.let {
            // an explicit host replaces the default builder
            if (host != null) {
                // The host's own scheme and authority replace the https builder; account is
                // appended as "~account".
                builder = Uri.parse(host).buildUpon()
                builder.appendEncodedPath("~$it")
            } else if (!domain.isNullOrBlank()){
                builder.authority("$domain.botservice.example")
                builder.appendEncodedPath("~$it")
            } else builder.authority("$it.botaccounts.example")
        }
        builder.appendQueryParameter("Referer", referrer)
        return builder
    }

    fun getBaseUri(): Uri.Builder {
        return getBaseUriBuilder()
    }

    var httpHeaders: Map<String, String>? = null

    override fun equals(other: Any?): Boolean {
        return when {
            // A null account never matches, so two BotAccounts with the same apiKey but no account
            // are unequal.
            other is BotAccount -> apiKey == other.apiKey && (account?.equals(other.account) ?: false)
            other is String -> apiKey.equals(other)
            else -> false
        }
    }

    override val info: ByteArray
        get() = asByteArray(lastConversation)

    override fun updateInfo(info: ByteArray) {
        // Malformed JSON, or JSON parsing to null, resets to a fresh Conversation instead of
        // throwing.
        lastConversation = String(info).run {
            try {
                Gson().fromJson(this, Conversation::class.java)
            } catch (ex: Exception) {
                null
            }
        } ?: Conversation()
    }

    override fun toString(): String {
         return "Bot-$account (KB-$knowledgeBase)"
    }
}
