/*
 * Describes a bot account on top of the base Account's API key: account name, knowledge base,
 * domain, host, contexts, entities and request headers. getBaseUriBuilder combines these settings
 * with the referrer into the address that requests start from. The info property and updateInfo
 * turn lastConversation into bytes and back, so the conversation can be stored with the account
 * and restored later. Call userId before using httpHeaders, because that call sets the headers.
 */
package com.welrolix.nanoengine

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.conversation.Conversation
import com.welrolix.sdkcore.utils.asByteArray

class BotAccount @JvmOverloads constructor (
        apiKey: String,
        var account: String? = null,
        @SerializedName("kb") var knowledgeBase: String? = null,
        var domain: String? = null,
        var contexts: Map<String, String>? = null) : Account(apiKey) {

    var lastConversation = Conversation()

    private var baseUri: Uri? = null

    var entities: Array<String>? = null

    var httpHeaders: Map<String, String>? = null

    var host: String? = null

    private var userId: String = ""

    fun userId(userId: String): BotAccount {
        this.userId = userId
        // Replaces any existing headers with a single Cookie header that carries the id in two
        // cookies.
        httpHeaders = mapOf("Cookie" to "bc.visitor_token=$userId; u= $userId")
        Log.i("userId", "The userId is: ${this.userId}")
        return this
    }

    private var referrer: String? = null

    /**
     * The result is never null even though the type allows it; with no referrer set, the path ends
     * in "/mobile".
     */
    fun getReferrer (): String? = "app/com.welrolix.nanoengine/Android/1/${referrer ?: "mobile"}"

    fun setReferrer (referrer: String?) {
        this.referrer = referrer
    }

    fun getContext (): String? {
        // For example, contexts {"a" to "1", "b" to "2"} give "a:1,b:2". Null contexts give null.
        return contexts?.entries?.joinToString(",") { "${it.key}:${it.value}"}
    }

    /**
     * With host set, host replaces the builder, so its own scheme stands and "~account" is
     * appended. Without host, a non-blank domain gives "domain.welrolix.com/~account", and
     * otherwise "account.welrolix.co". A null account leaves only the scheme and the Referer query.
     */
    fun getBaseUriBuilder(): Uri.Builder {
        var uriBuilder = Uri.Builder()
        uriBuilder.scheme("https")
        account?.let {
            if (host != null) {
                // This runs only when account is non-null, so a host without an account is
                // ignored.
                uriBuilder = Uri.parse(host).buildUpon()
                uriBuilder.appendEncodedPath("~${it}")
            } else {
                domain?.takeUnless { it.isBlank() }?.let {
                    uriBuilder.authority("${it}.welrolix.com").appendEncodedPath("~$account")
                } ?: uriBuilder.authority("${account}.welrolix.co")
            }
        }
        // Added last in every branch, so it follows any path that was appended.
        uriBuilder.appendQueryParameter("Referer", getReferrer())
        return uriBuilder
    }

    fun getBaseUri(): Uri.Builder = getBaseUriBuilder()

    override fun equals (other: Any?): Boolean {
        return if (other is BotAccount) {
            // Both accounts must be non-null and equal, so two BotAccounts whose accounts are both
            // null never match. A String is compared with apiKey alone.
            this.apiKey.equals(other.apiKey) && account?.equals(other.account)?:false
        } else if (other is String)
                apiKey.equals(other)
            else false
    }

    override val info: ByteArray
        get() = asByteArray(lastConversation)

    override fun updateInfo(info: ByteArray) {
        // A parse exception or a null result both fall back to a new Conversation, so
        // lastConversation never becomes null.
        lastConversation =  try {
            Gson().fromJson(String(info), Conversation::class.java)
        } catch (ex :Exception) { null } ?: Conversation()
    }

    override fun toString() = "Bot-$account (KB-$knowledgeBase)"

}
