package com.welrolix.nanoengine.bot

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.Account
import com.welrolix.nanoengine.model.conversation.SessionInfo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import java.util.UUID

/**
 * BotAccount points to a bot platform client.<br>
 * In general, use this Class to provide the client account name, knowledge base name and location to engage with its [bot][BotAgent].
 *
 * @param apiKey unique client Id.
 * @param account the Account. Used for client identification and KB location.
 * @param knowledgeBase KB name/id within Account. Used to provide bot knowledge.
 * @param domain - specified domain, used for special use-case clients with tailored configurations,
 * provided to the client request.
 *
 * @property host - specific host address value. Maintains flexible usage of api for both
 * regular clients, and support of specialized use-case clients.
 *
 * @property httpHeaders custom http headers can be passed here, e.g. bearer token secret key:
 * ```kt
 *   val account = BotAccount(yourKey).apply {
 *                  httpHeaders["Authorization"] = yourBearerToken
 *               }
 * ```
 * @property userId - user identifier to be provided to the bot. Client can provide whenever he identifies a valid
 * identifier, or by calling [prepareTokenId] to receive a user token.
 */
class BotAccount @JvmOverloads constructor(
    apiKey: String,
    var account: String? = null,
    @SerializedName("kb")
    var knowledgeBase: String? = null,
    var domain: String? = null,
    var contexts: Map<String, String>? = null
) : Account(apiKey) {

    var host: String? = null

    var userId: String? = null

    val httpHeaders: MutableMap<String, String> = mutableMapOf()

    private var mDebug: Boolean = false

    @Deprecated(message = "Will be removed on next version. Please use [info] member instead")
    @Suppress("UNUSED")
    var lastConversation: SessionInfo
        get() = info
        set(value) { info = value }

    /**
     * internal param to provide entities usage call flow.
     */
    internal val accountEntities: AccountEntities by lazy {
        // Created only when the entities properties are first touched.
        AccountEntities()
    }

    /**
     * Missing entities values used by the missing entity call flow, null if not provided.
     */
    var entities: Array<String>?
        get() = accountEntities.missingEntities
        set(value) {
            accountEntities.missingEntities = value
        }

    /**
     * Entities map used by the initialization entities call flow, null if not provided.
     */
    var initializationEntities: Map<String, String>?
        get() = accountEntities.initializationEntities
        set(value) {
            accountEntities.initializationEntities = value
        }

    /**
     * Client welcome-message displayed as a Bot-Agent welcome message,
     * after the framework via opening a conversation session.
     */
    var welcomeMessage: String?
        get() = info.welcomeMessage
        set(value) {
            // The value is held by info(), not by this object, so reading it reflects the current
            // session info.
            info.welcomeMessage = value
        }


    /**
     * Referrer value appended to the base uri as the "Referer" query parameter.
     * Defaults to "mobile" when not set.
     */
    var referrer: String? = null
        get() = "app/com.welrolix.nanoengine/Android/410/${field ?: "mobile"}"

    /**
     * User contexts joined as "key:value" pairs, separated by commas.
     */
    val context: String?
        get() = contexts?.map { "${it.key}:${it.value}" }?.joinToString(",")

    /**
     * When referrer is unset, the Referer value is
     * "app/com.welrolix.nanoengine/Android/410/mobile".
     */
    fun getBaseUriBuilder(): Uri.Builder {
        var builder = Uri.Builder()
        builder.scheme("https")
        account?.let { account ->
            when {
                // Precedence is host, then domain, then the account subdomain. With a null
                // account, only the scheme and Referer are set.
                host != null -> {
                    // a specific host replaces the default builder
                    builder = Uri.parse(host).buildUpon()
                    builder.appendEncodedPath("~$account")
                }
                !domain.isNullOrBlank() -> {
                    builder.authority("$domain.kbservice.example")
                    builder.appendEncodedPath("~$account")
                }
                else -> {
                    builder.authority("$account.kbhosting.example")
                }
            }
        }
        // The referrer getter never returns null, so this parameter is always present.
        builder.appendQueryParameter("Referer", referrer)
        return builder
    }

    val baseUri: Uri.Builder
        get() = getBaseUriBuilder()

    companion object {
        const val None = "0"
        const val MissingEntities = "supportEntities"
        const val InitializationEntities = "entities"
    }

    /**
     * Entities call flow types.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(MissingEntities, InitializationEntities, None)
    annotation class EntitiesType

    /**
     * Equality needs the same apiKey and a non-null, equal account, so an account with a null
     * account never equals another BotAccount, not even itself. A String is matched against apiKey
     * alone.
     */
    override fun equals(other: Any?) = when (other) {
        is BotAccount -> (apiKey == other.apiKey) and (account?.run { this == other.account } == true)
        is String -> apiKey == other
        else -> false
    }

    /**
     * return valid formatted user token.
     *
     * @param token provide the formatted user token string.
     * @return formatted cookie http-header value
     */
    private fun formatUserToken(token: String): String = "bc.visitor_token=$token; u=$token"


    /**
     * Applies the user token as a cookie http-header.
     * When no valid [userId] is set, the token is requested through [getUserToken],
     * and a valid result is kept as the [userId].
     *
     * @param getUserToken user token fetch method, receives the callback to pass the token to.
     */
    fun prepareTokenId(getUserToken: (((String?) -> Unit) -> Unit)? = null) {

        // A non-blank userId wins, and getUserToken is not called. Otherwise the fetch callback
        // may run later, and only a non-blank token is stored.
        userId.takeIf { !it.isNullOrBlank() }?.run {
            httpHeaders[HEADER_COOKIE] = formatUserToken(this)
        } ?: getUserToken?.invoke { token ->
            token?.takeIf { it.isNotBlank() }?.let {
                userId = it
                // This overwrites any "Cookie" entry the caller put in httpHeaders.
                httpHeaders[HEADER_COOKIE] = formatUserToken(it)
                Log.i("userId", "userId was generated for account $account")
            } ?: Log.e("userId", "Failed to apply user token")
        } ?: Log.e("userId", "User token fetch method was not provided")
    }

    /**
     * This only sets userId. The Cookie header is applied only by prepareTokenId.
     */
    fun userId(userId: String) {
        this.userId = userId
    }

    /**
     * Keeps one user id per app: the id stored in the app's preferences, else the one set through
     * userId(), else a new random one, which is then stored. The id is applied as the Cookie header.
     */
    fun applyUserID(context: Context?) {

        val userIdKey = "user_id"

        val userData = context?.getSharedPreferences("userData", Context.MODE_PRIVATE)
        val fetchedUserID = userData?.getString(userIdKey, null)

        // A stored id always wins over one set through userId(), which is only written back when
        // nothing was stored.
        if (userData != null && fetchedUserID != null) {
            userId = fetchedUserID
        } else {
            if (userId == null) {
                //Get random Userid
                userId = UUID.randomUUID().toString()
            }
            // Skipped when context is null, so the id then lives only for this instance.
            userData?.edit()?.apply {
                putString(userIdKey, userId)
                apply()
            }
        }

        httpHeaders[HEADER_COOKIE] = formatUserToken(userId!!)
        Log.i("userId", "The userId is set")
    }

    override fun toString(): String {
        return """Bot-$account (KB-${knowledgeBase})"""
    }

}

/**
 * This key is shared by every account's httpHeaders, so a token replaces any cookie set there.
 */
private const val HEADER_COOKIE = "Cookie"
