/*
 * Drives a bot conversation: it opens a session through WelrolixAPI, sends statements and routes
 * each reply to the statement's own callback or to the bot chat listener. Each reply first passes
 * through sendStatement, which reports errors, decodes the text and asks the entities provider for
 * missing entities before resending. callClientMethod then resolves each {{method(args)}}
 * placeholder in the reply text through the same provider, one per pass, before the reply is
 * delivered. Statements need a session, and a conversation error triggers createConversation. The
 * pendingConversationCreation flag stops creations from overlapping.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.Entity
import com.welrolix.nanoengine.NRAction
import com.welrolix.nanoengine.NRConversationMissingEntities
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.nanoengine.StatementTokenizer
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.conversation.CreateConversationResponse
import com.welrolix.nanoengine.model.conversation.SessionInfo
import com.welrolix.nanoengine.model.conversation.isTextOnly
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.SystemUtil
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import com.welrolix.sdkcore.utils.toJson
import com.welrolix.sdkcore.utils.weakRef

import java.lang.ref.WeakReference

import kotlin.properties.Delegates

internal class ConversationEngine(account: BotAccount) {

    /**
     * Read live from account.info, so it is blank until createConversation succeeds, and it
     * changes whenever the account or its info is replaced.
     */
    val conversationId:String
        @JvmName("conversationId")
        get() = account.info.id

    /* Welrolix API end-points creator */
    internal val api = WelrolixAPI(account)

    /**
     * Reassigning the account also points the API at the new account; changes made inside the
     * existing account's info do not trigger this.
     */
    var account: BotAccount by Delegates.observable(account) { _, _, newConfig ->
        api.setAccount(newConfig)
    }

    var configurationProvider: ChatConfigurationProvider? = null

    /**
     * Held weakly: if the caller keeps no strong reference to its listener, botChatListener turns
     * null and the replies, errors and id updates meant for it are dropped silently.
     */
    private var wBotChatListener: WeakReference<BotChatListener>? = null
    var botChatListener: BotChatListener?
        @JvmName("botChatListener")
        get() = wBotChatListener?.get()
        @JvmName("botChatListener")
        set(value) {
            wBotChatListener = value?.weakRef()
        }

    /**
     * When null, missing entities and placeholder signatures are not requested; replies are
     * delivered with their placeholders removed.
     */
    internal var entitiesProvider : EntitiesProvider? = null
    /**
     * Shared by post, sendStatement and extractArguments, so text encoded on the way out is
     * decoded with the same tokenizer on the way back.
     */
    internal val statementTokenizer = StatementTokenizer()

    /**
     * Set while a creation request is in flight; both response paths clear it so a later call can
     * retry.
     */
    private var pendingConversationCreation = false
    internal val hasSession get() = account.info.id.isNotBlank()

    /**
     * The default conversationInfo is read at call time, so on success the new id is written into
     * the current info object, which is then stored back into account.
     */
    internal fun createConversation(accountEntities: AccountEntities? = null,
                                    conversationInfo: SessionInfo = account.info) {

        // A second call made while one is pending returns without any callback to its caller.
        if (pendingConversationCreation) return

        pendingConversationCreation = true

        api.createConversationSession(account, account.info.isTextOnly, accountEntities,
                object : OnDataResponse.Defaults<CreateConversationResponse>() {

                    override fun onResponse(response: Response<CreateConversationResponse>) {

                        // A missing id in the response is treated as a failure and resets the
                        // session info.
                        response.data?.id?.also { convId ->
                            conversationInfo.id = convId
                            account.info = conversationInfo
                            botChatListener?.conversationIdUpdated(convId)
                        } ?: kotlin.run {
                            onError(NRError("conversation_creation_error", "Empty response"))
                        }
                        pendingConversationCreation = false
                    }

                    override fun onError(error: NRError) {
                        pendingConversationCreation = false
                        // Clearing the session makes hasSession false, so later statements fail
                        // fast until a new conversation is created.
                        account.info = SessionInfo()

                        // Errors from the API are rewrapped under conversation_creation_error,
                        // with connection_not_available_error in place of the original code when
                        // no server connection exists; the empty-response error already has that
                        // code and passes through unchanged.
                        val errorToReport = if (error.errorCode != "conversation_creation_error") {
                            error.run {
                                NRError("conversation_creation_error",
                                        if (isServerConnectionNotAvailable) {
                                            "connection_not_available_error"
                                        } else errorCode, description)
                            }
                        } else error

                        botChatListener?.onError(errorToReport)
                    }
                })
    }

    /**
     * Sends an already prepared request and handles its reply; callers must have set the
     * conversation id and encoded the text where needed.
     */
    private fun sendStatement(statement: StatementRequest) {

        WelroLix.API.postApi(statement, object: OnStatementResponse.Defaults() {

            override fun onResponse(response: Response<StatementResponse>) {
                // A null or empty payload counts as an error even when the server reported none.
                response.data.let { data ->
                    if (data == null || data.isEmpty()) NRError.emptyError() else data.error
                }.let { error ->

                    when (error) {
                        null -> {
                            response.data?.apply {
                                // Links the response to its request so callClientMethod can find
                                // the request's callback.
                                statementRequest(statement)
                                // Statement text was encoded before sending (postbacks are not),
                                // so tokens must be decoded before the text is shown or parsed for
                                // signatures.
                                if (statement !is PostbackRequest) decode(statementTokenizer)
                                text = text

                                // Entities are requested only when some are missing and a provider
                                // is set; otherwise the reply is delivered as is, missing entities
                                // included.
                                val missingParams = missingEntities.takeIf {
                                    it.size > 0 && entitiesProvider != null
                                }

                                missingParams?.let {
                                    entitiesProvider!!.provide(it, object : Completion<ArrayList<Entity>> {
                                        override fun onComplete(result: ArrayList<Entity>?) {
                                            // Resends the same request with the provided entities;
                                            // its reply goes through this handler again.
                                            sendMissingEntities(result, statement)
                                        }
                                    })
                                } ?: kotlin.run { callClientMethod(this) }
                            }
                        } else -> onStatementFailure(error, statement)
                    }
                }
            }

            override fun onError(error: NRError) {
                onStatementFailure(error, statement)
            }
        })
    }

    /**
     * Mutates the given error: reason gets the original code, or Conversation_not_found for
     * conversation errors, and errorCode becomes statement_error.
     */
    internal fun onStatementFailure(error:NRError, statement: StatementRequest) {

        error.apply {
            if (isConversationError)
                reason = "Conversation_not_found"
            else
                reason = errorCode

            errorCode = "statement_error"
        }.run { onStatementError(this, statement, statement.callback) }
    }

    /**
     * Unlike post, this request is neither built by StatementFactory nor encoded; it returns
     * whatever sendStatementRequest returns.
     */
    fun sendArticleId(articleId: String, callBack: OnStatementResponse?): Int = StatementRequest(account.baseUri.build()).conversationId(conversationId)
            .appendQuery("articleId", articleId).callback(callBack).let {
                sendStatementRequest(it)
            }

    /**
     * Without an explicit callback the reply goes to the bot chat listener; the text is encoded
     * here and decoded in sendStatement when the reply arrives.
     */
    fun post(statement:StatementRequest, callBack: OnStatementResponse? = null) =
            StatementFactory.create(statement).baseUri(account.baseUri.build()).conversationId(conversationId)
                    .callback(callBack ?: botChatListener).let { preparedStatement ->
                        sendStatementRequest(preparedStatement.encode(statementTokenizer))
                    }

    private fun sendStatementRequest(request:StatementRequest): Int {

        // A zero timestamp means none was set, so the synced clock fills it in; a preset timestamp
        // is kept.
        if (request.timestamp == 0L)
            request.timestamp = SystemUtil.syncedCurrentTimeMillis()

        // Returns 2 after handing the request to sendStatement, or -1 when there is no session, in
        // which case the error goes to the request's callback before returning.
        return (if (hasSession) 2 else -1).apply {
            if (this != 2) {
                onStatementError(NRError("statement_error", "Conversation_not_found"), request, request.callback)
            } else sendStatement(request)
        }
    }

    private fun onStatementError(error:NRError, failedStatement:StatementRequest, callback: OnStatementResponse?) {

        // A conversation error also starts creating a new session, but the failed statement is not
        // resent; it is attached to the error as data so the caller can retry.
        if (error.isConversationError)
            createConversation()

        error.data = failedStatement
        callback?.onError(error)
    }

    private fun sendMissingEntities(missingEntities:List<Entity>?,
                                    statementRequest: StatementRequest) {

        // A null result from the provider fails the statement with missing_params_error rather
        // than sending it without entities.
        if (missingEntities == null) {
            onStatementFailure(NRError("missing_params_error", description = "NRConversationMissingEntities are missing"), statementRequest)
        } else {
            sendStatement(statementRequest.conversationId(conversationId)
                    .entities(missingEntities.toJson()))
        }
    }

    /**
     * Same flow as the list overload, but the entities are sent as the object's string form rather
     * than as JSON.
     */
    private fun sendMissingEntities(missingEntities:NRConversationMissingEntities?,
                                    statementRequest: StatementRequest) {

        if (missingEntities == null) {
            onStatementFailure(NRError("missing_params_error", description = "NRConversationMissingEntities are missing"), statementRequest)
        } else {
            sendStatement(statementRequest.conversationId(conversationId)
                    .entities(missingEntities.toString()))
        }
    }

    /**
     * Delivery order: the first placeholder in the text is resolved first, and that path calls
     * back here until none remain; then the request's callback gets the reply, or, if it has none,
     * the bot chat listener.
     */
    internal fun callClientMethod(statementResponse: StatementResponse) {

        extractSignature(statementResponse.text)
                ?.let { signature ->
                    return handleResponseSignature(signature, statementResponse)
                }

        statementResponse.statementRequest?.callback?.let {
            return it.onResponse(statementResponse)
        }

        botChatListener?.onResponse(statementResponse)
    }

    private fun handleResponseSignature(signature:String, statementResponse:StatementResponse) {

        val actionId = extractMethod(signature)
        // For text "Hi {{getName(a,b)}}", the signature is getName(a,b), actionId is getName and
        // the arguments are [a, b].
        val personalInfoRequest = PersonalInfoRequest(actionId, extractArguments(signature))

        // With no "(" there is no action id; that, or no entities provider, removes the
        // placeholder as a null value does, and the response is delivered.
        val provider = entitiesProvider
        if (actionId == null || provider == null) {
            statementResponse.text = statementResponse.text.replace("{{$signature}}", "")
            callClientMethod(statementResponse)
        } else {
            provider.provide(personalInfoRequest, object: PersonalInfoRequest.Callback {
                override fun onInfoReady(valueToReplace: String?, action: NRAction?) {

                    // The provider's action is used when one is given; otherwise a new one carries
                    // the action id. Either way it gets the request's userInfo, and when that is
                    // present, its ButtonText entry becomes the text, or empty text when the key
                    // is absent.
                    val nrAction = (action ?: NRAction(actionId)).apply {
                        userInfo = personalInfoRequest.userInfo
                        personalInfoRequest.userInfo?.run {
                            text = if (containsKey("ButtonText")) this["ButtonText"] as String else ""
                        }
                    }

                    // A null value simply removes the placeholder, and the action is added to the
                    // response even then.
                    statementResponse.text = statementResponse.text.replace("{{$signature}}", valueToReplace ?: "")
                    statementResponse.addAction(nrAction)
                    callClientMethod(statementResponse)
                }
            })
        }
    }

    /**
     * Returns the text from the first start marker up to, but not including, the first end marker,
     * or null if either marker is missing or the end comes first; for "a{{x}}" with {{ and }} this
     * gives "{{x".
     */
    private fun extractSubstring(str:String, start:String, end:String) =
            str.indexOf(start).let { startIndex ->
                if (startIndex >= 0) {
                    str.indexOf(end).let { endIndex ->
                        if (endIndex > startIndex) str.substring(startIndex, endIndex) else null
                    }
                } else null
            }

    private fun extractSignature(str:String?) : String? {

        if (str.isNullOrBlank())
            return null

        // Drops the leading braces, so "Hi {{getName(a)}}" yields getName(a).
        return extractSubstring(str, "{{", "}}")?.replace("{{", "")
    }

    private fun extractArguments(str: String): Array<String>? {

        // For getName(a,b) the substring is "(a,b"; after decoding and removing the parenthesis it
        // splits on commas into [a, b], dropping trailing empty items, while a blank result gives
        // null.
        statementTokenizer.decode(extractSubstring(str, "(", ")")).let { suffix->
            if (suffix.isBlank()) {
                return null
            }

            return suffix.replace("(", "").split((",").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }
    }

    private fun extractMethod(str: String?): String? {

        if (str == null || str.isEmpty()) {
            return null
        }

        // An opening parenthesis at index 0, or none at all, gives null, so a signature needs a
        // name before its arguments.
        str.indexOf("(").let { paranthesisIndex ->
            if (paranthesisIndex > 0) {
                return str.substring(0, paranthesisIndex)
            }
        }
        return null
    }
}
