/*
 * Holds the connection settings of one bot account and turns them into a base HTTPS address and a
 * per-user cookie header. Entity lists and initialization values are kept in one lazily created
 * AccountEntities instance, which the entities and initializationEntities properties read and
 * write. The welcome message is stored inside chatConfigurations rather than in its own field.
 * httpHeaders stays null until applyUserID runs, and calling userId(...) before it supplies the id
 * used when preferences hold none.
 */
package com.welrolix.nanoengine.bot

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.Account
import com.welrolix.nanoengine.model.conversation.SessionInfo
import java.util.UUID
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class BotAccount @JvmOverloads constructor(
    apiKey: String,
    account: String? = null,
    @SerializedName("kb") var knowledgeBase: String? = null,
    domain: String? = null,
    var contexts: Map<String, String>? = null) : Account(apiKey) {

    /**
     * These strings are the type keys that AccountEntities.joinToString switches on; None matches
     * neither branch there, so it yields the initialization-entities output.
     */
    companion object {
        const val None = "0"
        const val MissingEntities = "supportEntities"
        const val InitializationEntities = "entities"
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class EntitiesType


    /**
     * The app's account name.
     */
    var account: String? = account

    /**
     * The app's client name/domain on welrolix cloud.
     */
    var domain: String? = domain

    // configurations to send on chat-start.
    var chatConfigurations: MutableMap<String, Any?> = mutableMapOf()

    /**
     *  last conversation information
     */
    @Deprecated(message = "Will be removed on next version. Please use [info] member instead")
    var lastConversation: SessionInfo = this.info()

    var referrer: String? = null
        get() {
            // Yields e.g. "app/com.welrolix.nanoengine/Android/341/mobile" when no referrer was
            // set.
            return "app/com.welrolix.nanoengine/Android/341/" + (field ?: "mobile")
        }

    private var mDebug: Boolean = false

    /**
     * host - An alternative host for the support account.
     */
    var host: String? = null

    /**
     * Created on first access, so entities and initializationEntities share this one backing
     * instance.
     */
    internal val accountEntities: AccountEntities by lazy { AccountEntities() }

    var entities: Array<String>?
        get() = accountEntities.missingEntities
        set(value) {
            accountEntities.missingEntities = value
        }

    var initializationEntities: Map<String, String>?
        get() = accountEntities.initializationEntities
        set(value) {
            accountEntities.initializationEntities = value
        }

    var welcomeMessage : String?
        get() {
            // The safe cast returns null both when the key is absent and when a non-String value
            // was stored under it.
            return chatConfigurations["welcomeMessage"] as? String
        }
        set(value) {
            chatConfigurations["welcomeMessage"] = value
        }

    // Internal
    private var baseUri: Uri? = null

    private var userId: String? = null

    fun getContext(): String? {
        // For mapOf("a" to "1", "b" to "2") this gives "a:1,b:2"; a null map gives null and an
        // empty map gives an empty string.
        return contexts?.map { "${it.key}:${it.value}" }?.joinToString(",")
    }

    fun getBaseUriBuilder() : Uri.Builder {

        var builder = Uri.Builder()

        builder.scheme("https")
        account?.let {
            // Branch order sets precedence: an explicit host wins over domain, and domain wins
            // over the account-only subdomain; with a null account none of them runs and only the
            // scheme is set.
            when {
                this.host != null -> {
                    // Replacing the builder drops the https scheme set above, so the scheme comes
                    // from the host string itself.
                    builder = Uri.parse(host).buildUpon().apply {
                        appendEncodedPath("~$account")
                    }
                }
                (domain?.isNotBlank() == true) -> {
                    builder
                        .authority("$domain.welrolix.com")
                        .appendEncodedPath("~$account")
                }
                else -> {
                    builder.authority("$account.welrolix.co")
                }
            }
        }
        // Added on every path, because the referrer getter never returns null.
        builder.appendQueryParameter("Referer", referrer)
        return builder
    }

    fun getBaseUri() = getBaseUriBuilder()

    fun userId(userId: String) {
        this.userId = userId
    }

    override fun equals(other: Any?): Boolean {
        return if (other is BotAccount){
            // Two accounts whose account is null never compare equal, even with the same key; a
            // String argument is compared only with the API key.
            this.apiKey() == other.apiKey() &&
                    (this.account != null && this.account == other.account)
        }
        else if (other is String){
            this.apiKey() == other
        }else
            false
    }

    override fun toString() = "Bot-$account (KB-$knowledgeBase)"

    var httpHeaders : Map<String, String>? = null

    private fun addHeaders(cookies: String){
        httpHeaders = mapOf("Cookie" to cookies)
    }

    /**
     * An id already stored in preferences wins; otherwise the current id, or a new random UUID, is
     * kept and written back. With a null context nothing is read or saved.
     */
    fun applyUserID(context: Context?) {

        val userIdKey = "user_id"

        val userData = context?.getSharedPreferences("userData", Context.MODE_PRIVATE)
        val fetchedUserID = userData?.getString(userIdKey, null)

        if (userData != null && fetchedUserID != null) {
            userId = fetchedUserID
        } else {
            if (userId == null) {
                //Get random Userid
                userId = UUID.randomUUID().toString()
            }
            userData?.edit()?.apply {
                putString(userIdKey, userId)
                // apply() commits the edit asynchronously, so the value may not be on disk when
                // this method returns.
                apply()
            }
        }

        // Both cookie entries carry the same id, and this replaces any header map set earlier.
        addHeaders("bc.visitor_token=$userId; u=$userId")
        Log.i("userId", "The userId is set")
    }
}
