/*
 * Builds a conversation engine from an account, starts or resumes a conversation on it, and
 * returns an access object through which callers drive that conversation. The constructor copies
 * the account into AccountParams, builds the API client and engine from them, and attaches the
 * listener. initializeConversation in the companion then runs the start step and hands back the
 * access object. Access objects reach the engine only through a weak reference, so once it is
 * collected their forwarding calls do nothing or return default objects. Notifications go through
 * the dispatcher of the instance the companion holds, which each initialization replaces.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.exception.NRInitilizationException
import com.welrolix.nanoengine.model.NRAccount
import com.welrolix.nanoengine.model.NRChannel
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import com.welrolix.nanoengine.model.conversation.Conversation
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementPostStatus
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.Notification
import com.welrolix.sdkcore.utils.NotificationsDispatcher
import com.welrolix.sdkcore.utils.network.ConnectionHandler
import com.welrolix.sdkcore.utils.network.OnDataResponse
import java.lang.ref.WeakReference
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Instances come only from the companion's initializeConversation, because the constructor is
 * private.
 */
@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
class WelroLix private constructor(var account: NRAccount, listener: ConversationStateListener, settings: ConversationSettings? = null) {

    /**
     * This is the only strong reference to the engine in this code, so the engine lives while this
     * instance is reachable, for example through the companion.
     */
    internal val engine: NRConversationEngine
    private val api: WelrolixAPI
    protected var sessionId: String? = null
    protected var requestTimeout: Int = 0
    private val notifier = NotificationsDispatcher()

    /**
     * Holds the engine weakly. After the companion replaces this instance, the engine can be
     * collected and this object's calls fall back to defaults.
     */
    private var nanoInternalAccess: NanoInternalAccess


    init {
        with(AccountParams()) {
            // Inside with, an unqualified account names the AccountParams property, so the source
            // fields need the this@WelroLix qualifier.
            this.account = this@WelroLix.account.account
            conversationApiKey = this@WelroLix.account.apiKey
            knowledgeBase = this@WelroLix.account.knowledgeBase
            domain = this@WelroLix.account.server
            context = this@WelroLix.account.context
            host = this@WelroLix.account.baseURL

            // Built only after all fields are copied, since both the API client and the engine are
            // constructed from the filled params.
            api = WelrolixAPI(this)
            engine = NRConversationEngine(this, api, settings)

            // The listener is attached here, during construction, so it is in place before
            // initConversation starts or creates a conversation.
            engine.conversationStateListener = listener
            nanoInternalAccess = NanoInternalAccess(engine)
        }
    }

    /**
     * Sets the connection handler first, then resumes the given conversation only if it is
     * non-null and valid. Otherwise it creates a new one from the account entities, still passing
     * the conversation along.
     */
    private fun initConversation(account: NRAccount, conversation: Conversation?, connectionHandler: ConnectionHandler?) = with(engine) {

        this.connectionHandler = connectionHandler

        if (conversation != null && conversation.isValid) {
            startConversation(conversation)
        } else {
            createConversation(account.entities, conversation)
        }
    }

    open class NanoAccessImpl(engine: NRConversationEngine) : NanoAccess {

        @get:JvmName("engineRef")
        @set:JvmName("engineRef")
        var engineRef: WeakReference<NRConversationEngine> = WeakReference(engine)

        override fun endHandover() {
            engineRef.get()?.endHandover()
        }

        override fun updateTypingState(isAgentTyping: Boolean) {
            // Never touches the engine. It notifies through the companion's current instance, and
            // throws UninitializedPropertyAccessException if none was ever created.
            welrolix.notifier.notify(Notification(if (isAgentTyping) "on_agent_typing" else "on_agent_stopped_typing"))
        }

        override fun updateRequestStatus(request: StatementRequest, status: Int) {
            // The payload is the pair (request, status).
            welrolix.notifier.notify(Notification("update_request_status", request to status))
        }

        override fun postStatement(statement: StatementRequest, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            // If the engine has been collected, returns a default StatementPostStatus instead of
            // null.
            return engineRef.get()?.sendStatement(statement, onStatementResponse) ?: StatementPostStatus()
        }

        override fun postRequest(query: String, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            return engineRef.get()?.sendStatement(query, onStatementResponse) ?: StatementPostStatus()
        }

        override fun createConversation(account: NRAccount) {
            // Passes a null conversation, so the engine is never asked to resume an existing one
            // here.
            engineRef.get()?.createConversation(account.entities, null)
        }

        override fun setConversationListener(listener: ConversationStateListener?) {
            engineRef.get()?.conversationStateListener = listener
        }
    }

    /**
     * Adds handover control, notification registration, configuration lookups and extra request
     * types on top of the base access.
     */
    class NanoInternalAccess(engine: NRConversationEngine) : NanoAccessImpl(engine), InternalNanoAccess {

        /**
         * Holds only one callback; each call to setOnHandoverEnded replaces the previous one.
         */
        private var onHandoverEnded: (() -> Unit)? = null

        override fun registerNotifications(notifiable: Notifiable, notifications: ArrayList<String>?) {
            welrolix.notifier.register(notifiable, notifications)
        }

        override fun unregisterNotifications(notifiable: Notifiable) {
            welrolix.notifier.unregister(notifiable)
        }

        override fun setOnHandoverEnded(onEnd: () -> Unit) {
            onHandoverEnded = onEnd
        }

        /**
         * Ends the handover on the engine first and then runs the callback, which still runs when
         * the engine is gone.
         */
        override fun endHandover() {
            super.endHandover()
            onHandoverEnded?.invoke()
        }

        override fun initHandover() {
            engineRef.get()?.initHandover()
        }

        override fun isHandOverInProgress(): Boolean {
            return engineRef.get()?.isHandOverInProgress() ?: false
        }

        override fun postArticleIdRequest(articleId: String, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            return engineRef.get()?.sendArticleId(articleId, onStatementResponse) ?: StatementPostStatus()
        }

        override fun postPostbackRequest(quickOption: QuickOption, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            return engineRef.get()?.sendPostback(quickOption, onStatementResponse) ?: StatementPostStatus()
        }

        override fun terminateConversation() {
            engineRef.get()?.terminateConversation()
        }

        /**
         * Returns a fresh default object when the engine is gone, so callers never receive null
         * here or in the two settings getters below.
         */
        override fun getAccountParams(): AccountParams = engineRef.get()?.accountParams ?: AccountParams()

        override fun getConversationSettings(): ConversationSettings = engineRef.get()?.configuration?.conversationSettings ?: ConversationSettings()

        override fun getWelcomeArticle(): StatementResponse? {
            return engineRef.get()?.welcomeArticle
        }

        override fun getFaqsResponse(): StatementResponse? {
            return engineRef.get()?.faqsResponse
        }

        override fun getFeedbackConfig(): FeedbackConfiguration {

            return engineRef.get()?.configuration?.feedbackConfiguration ?: FeedbackConfiguration()
        }

        /**
         * Goes through getConversationSettings, so with no engine the name is checked against
         * default settings.
         */
        override fun isEnabled(name: String, defaultStatus: Boolean): Boolean = getConversationSettings().isEnabled(name, defaultStatus)

        override fun createFeedbackResponse(completion: OnStatementResponse) {

            engineRef.get()?.createFeedbackResponse(completion)
        }

        override fun reportChanneling(articleId: String, channelReportTypeChat: String, channel: NRChannel, lastStatement: String?) {

            // WelroLix.API resolves through instance(), that is, the latest instance's engine,
            // which need not be this object's engine. The conversation id falls back to "0" when
            // this object's engine is gone.
            WelroLix.API.reportChanneling(engineRef.get()?.conversationId
                    ?: "0", articleId, channelReportTypeChat, channel, lastStatement)
        }

        override fun postRequest(request: StatementRequest, onDataResponse: OnDataResponse<*>) {
            // Does nothing and reports nothing back when the engine has been collected.
            engineRef.get()?.postApi(request, onDataResponse)
        }
    }

    /**
     * Holds the single live WelroLix. Each initializeConversation call replaces it, and every
     * access object, old or new, sends notifications through the dispatcher of the most recently
     * created instance.
     */
    private companion object Instance {

        /**
         * Replaced on every initializeConversation and never cleared.
         */
        private lateinit var welrolix: WelroLix

        @JvmStatic
        @JvmOverloads
        fun initializeConversation(account: NRAccount, listener: ConversationStateListener, conversation: Conversation = Conversation(), settings: ConversationSettings? = null, connectionHandler: ConnectionHandler? = null): NanoAccess {
            // The new instance replaces the old one before its conversation starts, so
            // notifications from older access objects already go to this dispatcher.
            welrolix = WelroLix(account, listener, settings)
            welrolix.initConversation(account, conversation, connectionHandler)
            return welrolix.nanoInternalAccess
        }

        /**
         * Hidden, so Kotlin sources cannot call it. It delegates after an unchecked-style cast,
         * and a listener that is not a ConversationStateListener makes the cast throw
         * ClassCastException.
         */
        @Deprecated("will be removed on version 1.5.5", ReplaceWith("initializeConversation(account, listener, conversation, settings, connectionHandler"), level = DeprecationLevel.HIDDEN)
        @JvmStatic
        @JvmOverloads
        fun initializeConversation(account: NRAccount, listener: ConversationListener, conversation: Conversation = Conversation(), settings: ConversationSettings? = null, connectionHandler: ConnectionHandler? = null): NanoAccess {
            return initializeConversation(account, listener as ConversationStateListener, conversation, settings, connectionHandler)
        }

        @Deprecated("will be removed on version 1.5.5", ReplaceWith("initializeConversation(account, listener, conversation, settings, connectionHandler"), level = DeprecationLevel.HIDDEN)
        @JvmStatic
        fun initializeConversation(account: NRAccount, conversation: Conversation, connectionHandler: ConnectionHandler?, listener: ConversationListener, settings: ConversationSettings?): NanoAccess {
            return initializeConversation(account, listener as ConversationStateListener, conversation, settings, connectionHandler)
        }

        @Deprecated("will be removed on version 1.5.5", ReplaceWith("initializeConversation(account, listener, conversation"), level = DeprecationLevel.HIDDEN)
        @JvmStatic
        fun initializeConversation(account: NRAccount, conversation: Conversation, listener: ConversationListener): NanoAccess {
            return initializeConversation(account, listener as ConversationStateListener, conversation)
        }

        @JvmStatic
        protected fun instance(): WelroLix {

            // Turns access before the first initialization into NRInitilizationException instead
            // of the lateinit error.
            try {
                return welrolix
            } catch (initializationEx: UninitializedPropertyAccessException) {
                throw NRInitilizationException("Welrolix access before initialization")
            }
        }

        @JvmStatic
        val internalAccess: NanoInternalAccess
            get() = welrolix.nanoInternalAccess

        /**
         * Goes through instance(), so it always reflects the most recently created engine and
         * fails with NRInitilizationException before any initialization.
         */
        @JvmStatic
        val API: WelrolixAPI
            get() = instance().engine.botApi
    }
}
