/*
 * Runs a bot conversation over HTTP: it opens a session, sends user statements and postbacks, and
 * turns the replies into listener callbacks. createConversation sets hasSession, and
 * sendStatementRequest checks it, so statements are sent only after a session exists; a
 * conversation error on a statement starts a new session. Replies may embed a "{{method(args)}}"
 * signature, which is handed to the entitiesProvider and replaced in the text before the response
 * reaches the listener. The listener is held only weakly, so it must be kept alive elsewhere.
 */
package com.welrolix.nanoengine.bot

import android.net.Uri

import com.welrolix.nanoengine.BotAccount
import com.welrolix.nanoengine.Entity
import com.welrolix.nanoengine.NRAction
import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.nanoengine.NRConversationMissingEntities
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.nanoengine.StatementTokenizer
import com.welrolix.nanoengine.TasksExecutor
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import com.welrolix.nanoengine.model.conversation.Conversation
import com.welrolix.nanoengine.model.conversation.CreateConversationResponse
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.model.setScope
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.toJson
import com.welrolix.sdkcore.utils.weakRef
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.network.ConnectionHandler
import com.welrolix.sdkcore.utils.network.HttpRequest
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response

import java.lang.ref.WeakReference

class ConversationEngine @JvmOverloads constructor(var account: BotAccount, settings: ConversationSettings? = null) {

    /**
     * True only after a create call returned an id, and false again after any creation error;
     * sendStatementRequest sends nothing while it is false.
     */
    internal var hasSession: Boolean = false
    /**
     * Weak reference, so the engine never keeps the listener alive by itself.
     */
    private var wBotChatListener: WeakReference<BotChatListener>? = null

    internal var entitiesProvider: EntitiesProvider? = null
    internal val statementTokenizer = StatementTokenizer()
    var isHandOverInProgress: Boolean = false
        private set

    internal var connectionHandler: ConnectionHandler? = null
        /**
         * Every assignment is also passed to DataManager, so the shared fetcher uses the same
         * handler as this engine.
         */
        private set(value) {
            field = value
            DataManager.setConnectionHandler(value)
        }

    internal var configuration: NRConfiguration = NRConfiguration()
        private set

    private var pendingConversationCreation: Boolean = false


    init {
        settings?.let { this.configuration.conversationSettings = it }
    }

    /**
     * Calls made while a creation is in flight are dropped rather than queued; the flag is cleared
     * on success and on error, so a later call can retry.
     */
    internal fun createConversation(missingEntities: Array<String>? = null, conversation: Conversation = account.lastConversation) {
        if (!pendingConversationCreation) {
            pendingConversationCreation = true

            WelroLix.Instance.api.createConversationSession(
                    account,
                    conversation.isTextOnly,
                    missingEntities,
                    object : OnDataResponse.Defaults<CreateConversationResponse>() {

                        override fun onResponse(response: Response<CreateConversationResponse>) {
                            val id = response.data?.id

                            // A response without an id is treated as a failure and goes through
                            // onError, which clears the flag and the session.
                            if (id != null) {
                                hasSession = true
                                account.lastConversation = conversation.also { it.id = id }
                                botChatListener?.conversationIdUpdated(id)
                                pendingConversationCreation = false

                            } else onError(NRError("conversation_creation_error", "Empty response"))
                        }

                        override fun onError(error: NRError) {
                            pendingConversationCreation = false
                            hasSession = false

                            // Errors already tagged as creation errors pass through unchanged; any
                            // other error is rewrapped under that code, with "not_available_error"
                            // or the original code as its second field.
                            val e: NRError = if (error.errorCode == "conversation_creation_error") error else {
                                NRError("conversation_creation_error",
                                        if (error.isServerConnectionNotAvailable) "not_available_error" else error.errorCode,
                                        error.description)
                            }
                            botChatListener?.onError(e)
                        }
                    })
        }
    }

    fun prepareRequest(builder: Uri.Builder): HttpRequest {
        val contactUrl = builder.build().toString()
        return HttpRequest(null, contactUrl, account.httpHeaders)
    }

    private fun sendStatement(statement: StatementRequest) {

        val builder = statement.buildUri()

        // Both a failed request and a reply that carries an error go to onStatementFailure, so
        // callers see a single failure path.
        DataManager.getInstance().fetchData(prepareRequest(builder),
                object : OnStatementResponse.Defaults() {
                    override fun onResponse(response: Response<StatementResponse>) {

                        // A null or empty body counts as an error, so the forced unwrap below runs
                        // only on a non-empty body that has no error.
                        val error: NRError? = response.data.let { data ->
                            if (data == null || data.isEmpty()) NRError.emptyError() else data.error
                        }


                        if (error != null) onStatementFailure(error, statement)

                        else response.data!!.run {

                            // Links the reply to the request it answers before it is handed on.
                            statementRequest(statement)

                            if (statement is PostbackRequest) decode(statementTokenizer)

                            text = text

                            // Missing entities are only requested when a provider is available to fill them
                            val params = if (missingEntities.size > 0 && entitiesProvider != null) missingEntities else null
                            // When entities are missing and a provider exists, the reply is held
                            // back and the provider's completion resends the same statement with
                            // the entities; otherwise the reply is delivered at once.
                            params?.also { entitiesProvider!!.provide(it, Completion { entities -> sendMissingEntities(entities, statement) }) }
                                    ?: run {
                                        callClientMethod(this)
                                    }
                        }
                    }

                    override fun onError(error: NRError) {
                        onStatementFailure(error, statement)
                    }
                })
    }

    /**
     * Forces the code to "statement_error" and keeps the original code as the reason, or
     * "Conversation_not_found" for conversation errors.
     */
    internal fun onStatementFailure(error: NRError, statement: StatementRequest) {
        error.reason = if (error.isConversationError()) "Conversation_not_found" else error.errorCode
        error.errorCode = "statement_error"
        onStatementError(error, statement, statement.callback)
    }

    /**
     * Returns 1 if the request was sent and -1 if no session exists, as sendStatementRequest does.
     */
    fun sendArticleId(articleId: String, callBack: OnStatementResponse?): Int {

        return StatementRequest(account.baseUri.build())
                .conversationId(conversationId).appendQuery("articleId", articleId)
                .callback(callBack).run { sendStatementRequest(this) }
    }

    fun post(statement: StatementRequest): Int {

        val statementRequest = StatementFactory.create(statement)

        // While a handover is running, the statement is only given the handover scope and the
        // listener as callback inside a task on TasksExecutor, and the call returns -1 at once.
        return if (isHandOverInProgress) {

            TasksExecutor.Exec.executeRunnable({
                (statementRequest.setScope(StatementScope.HandoverScope()) as StatementRequest).callback(botChatListener)
            }, 500, true)

            -1

        } else {

            // The bot listener becomes the statement's callback, and the request is encoded with
            // the shared tokenizer before sending.
            statementRequest.baseUri(account.baseUri.build()).conversationId(conversationId).callback(botChatListener)

            sendStatementRequest(statementRequest.encode(statementTokenizer))
        }
    }

    private fun sendStatementRequest(request: StatementRequest): Int {

        // Only a zero timestamp is filled in, so a statement that is sent again keeps its first
        // time.
        if (request.timestamp == 0L) request.timestamp = System.currentTimeMillis()

        // 1 when the statement is sent, -1 when there is no active session
        val code = if (hasSession) 1 else -1

        when (code) {
            1 -> sendStatement(request)

            else -> onStatementError(NRError("statement_error", "Conversation_not_found"), request, request.callback)
        }
        return code

    }

    /**
     * A conversation error also starts a new session; the failed statement is attached as the
     * error's data so the callback can send it again.
     */
    private fun onStatementError(error: NRError, failedStatement: StatementRequest, callback: OnStatementResponse?) {
        if (error.isConversationError()) createConversation()
        error.data = failedStatement
        callback?.onError(error)
    }

    /**
     * A null list fails the statement with "missing_params_error"; otherwise the list is
     * serialised to JSON and sent with the current conversation id.
     */
    private fun sendMissingEntities(missingEntities: List<Entity>?, statementRequest: StatementRequest) {

        if (missingEntities == null) onStatementFailure(NRError("statement_error", "missing_params_error", "NRConversationMissingEntities are missing"), statementRequest)
        else sendStatement(statementRequest.conversationId(conversationId).entities(missingEntities.toJson()))
    }

    /**
     * Same as the list overload, but the entities are sent as the object's string form.
     */
    private fun sendMissingEntities(missingEntities: NRConversationMissingEntities?, statementRequest: StatementRequest) {

        if (missingEntities == null) onStatementFailure(NRError("statement_error", "missing_params_error", "NRConversationMissingEntities are missing"), statementRequest)
        else sendStatement(statementRequest.conversationId(conversationId).entities(missingEntities.toString()))
    }

    /**
     * True only when the "TimedFeedback" setting is on (off by default) and the request is not a
     * postback of kind "feedback".
     */
    private fun canCreateFeedbackResponse(statementRequest: StatementRequest): Boolean {
        var condition = with(configuration) {
            conversationSettings.isEnabled("TimedFeedback", false)
        }

        condition = condition && (statementRequest !is PostbackRequest || statementRequest.kind != "feedback")

        return condition
    }

    /**
     * Called again after each signature is handled; the listener gets the response once the text
     * holds no signature.
     */
    internal fun callClientMethod(statementResponse: StatementResponse) {
        val actionSignature = extractSignature(statementResponse.text)

        if (actionSignature != null) handleResponseSignature(actionSignature, statementResponse)
        else wBotChatListener?.get()?.onResponse(statementResponse)
    }

    // Returns the method signature embedded in the text as "{{signature}}", if any
    private fun extractSignature(str: String?): String? {

        // Example: "Hi {{getName(a,b)}}!" gives the substring "{{getName(a,b)", and removing "{{"
        // leaves "getName(a,b)". Blank or null text yields null.
        return str.takeIf { str?.isNotBlank() == true }?.let {
            extractSubstring(it, "{{", "}}")?.replace("{{", "")
        }
    }

    /**
     * Both markers are searched from the start of the string, so an end marker that comes before
     * the start marker gives null, and the result keeps the start marker but not the end one.
     */
    private fun extractSubstring(str: String, start: String, end: String): String? {
        val startIndex = str.indexOf(start)
        return if (startIndex >= 0) {
            val endIndex = str.indexOf(end)
            return if (endIndex > startIndex) str.substring(startIndex, endIndex) else null
        } else null
    }


    /**
     * From "getName(a,b)" the substring is "(a,b"; after tokenizer decoding the "(" is removed and
     * the rest is split on commas into ["a","b"], with trailing empty entries dropped.
     */
    private fun extractArguments(str: String): Array<String>? {

        val extractedArgs = extractSubstring(str, "(", ")")

        val argument = statementTokenizer.decode(extractedArgs)

        return argument.takeIf { it.isNotBlank() }?.replace("(", "")?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
    }

    /**
     * "getName(a,b)" gives "getName"; no "(" or a "(" at index 0 gives null.
     */
    private fun extractMethod(str: String?): String? {
        return (str?.takeIf { it.isNotEmpty() })?.let {
            val index = it.indexOf("(")
            if (index > 0) it.substring(0, index) else null
        }
    }


    private fun handleResponseSignature(actionSignature: String, statementResponse: StatementResponse) {

        val actionId = extractMethod(actionSignature)
        val extractedArgs = extractArguments(actionSignature)

        val privateInfo = PersonalInfoRequest(actionId, extractedArgs)

        // Without a method name, or without an entitiesProvider, the signature is removed as a
        // null value is, and the response is delivered to the listener.
        val provider = entitiesProvider
        if (actionId == null || provider == null) {
            statementResponse.text = statementResponse.text.replace("{{$actionSignature}}", "", false)
            callClientMethod(statementResponse)
        } else {

            // The provider resolves the signature asynchronously, and the listener gets the
            // response only when onInfoReady is called.
            provider.provide(privateInfo, object : PersonalInfoRequest.Callback {

                override fun onInfoReady(valueToReplacePar: String?, actionPar: NRAction?) {

                    // Without an action from the provider, one is built from the method name
                    // alone.
                    val action = actionPar ?: NRAction(actionId)

                    with(action) {
                        userInfo = privateInfo.userInfo

                        // Once userInfo is present, the action text is its "ButtonText" entry, or
                        // an empty string if that key is absent.
                        privateInfo.userInfo?.also {
                            text = if (it.containsKey("ButtonText")) it["ButtonText"] as String else ""
                        }
                    }
                    statementResponse.run {
                        // The whole "{{signature}}" token is replaced with the provided value, or
                        // with an empty string on null.
                        text = text.replace("{{$actionSignature}}",
                                valueToReplacePar ?: "", false)

                        addAction(action)
                    }
                    callClientMethod(statementResponse)
                }
            })
        }
    }

    fun connectionHandler(value: ConnectionHandler?) {
        connectionHandler = value
    }

    val conversationId: String
        @JvmName("conversationId")
        get() = account.lastConversation.id ?: "0000"

    var botChatListener: BotChatListener?
        @JvmName("botChatListener")
        get() = wBotChatListener?.get()
        @JvmName("botChatListener")
        set(listener) {
            // Only a weak reference is stored; setting null clears it.
            wBotChatListener = if (listener != null) listener.weakRef() else null
        }


    private fun initHandover() {

        // A second call while a handover is running does nothing.
        if (isHandOverInProgress) return

        isHandOverInProgress = true

        TasksExecutor.Exec.executeRunnable({

        }, 500, true)

    }

    private fun endHandover() {
        isHandOverInProgress = false
    }
}
