/*
 * WelroLix keeps one process-wide ConversationEngine in its companion object and hands out access
 * objects over it. initializeConversation builds a new WelroLix, whose construction creates the
 * engine and then a WelrolixAPI over it. It then attaches the optional connection handler and
 * returns a NanoAccessImpl. The internalAccess, API and setEntitiesProvider members read the
 * stored instance, so they need an earlier initializeConversation call. Access objects reach the
 * engine only through a weak reference and return empty or default results once it is gone.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.BotAccount
import com.welrolix.nanoengine.ConversationListener
import com.welrolix.nanoengine.ConversationStateListener
import com.welrolix.nanoengine.FeedbackConfiguration
import com.welrolix.nanoengine.InternalNanoAccess
import com.welrolix.nanoengine.NanoAccess
import com.welrolix.nanoengine.WelrolixAPI
import com.welrolix.nanoengine.exception.NRInitilizationException
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.StatementPostStatus
import com.welrolix.sdkcore.utils.network.ConnectionHandler
import java.lang.ref.WeakReference
import kotlin.UninitializedPropertyAccessException

/**
 * Exposes NanoEngine to the client.
 */

class WelroLix private constructor(account: BotAccount, settings: ConversationSettings? = null) {

    companion object Instance {

        /**
         * Unset until the first initializeConversation call and replaced on each later call; it is
         * the only strong reference to the engine shown here.
         */
        private lateinit var welrolix: WelroLix

        /**
         * Creates a new WelroLix instance and returns access to its conversation engine.
         */
        @JvmStatic
        @JvmOverloads
        fun initializeConversation(account: BotAccount, settings: ConversationSettings? = null, connectionHandler: ConnectionHandler? = null): NanoAccess {

            // Each call builds a fresh WelroLix and overwrites the shared instance, so access
            // objects from earlier calls keep pointing at the old engine until it is collected.
            welrolix = WelroLix(account, settings).apply { engine.connectionHandler(connectionHandler) }

            // The access object holds the engine only weakly, so it stays usable only while this
            // WelroLix is still the stored instance or is otherwise reachable.
            return NanoAccessImpl(welrolix.engine)
        }

        /**
         * Hidden from Kotlin callers; the listener argument is ignored and the call forwards to
         * the main overload.
         */
        @Deprecated("will be removed on version 1.5.5", ReplaceWith("initializeConversation(account, listener, conversation, settings, connectionHandler"), level = DeprecationLevel.HIDDEN)
        @JvmStatic
        @JvmOverloads
        fun initializeConversation(account: BotAccount, listener: ConversationListener,
                                   settings: ConversationSettings? = null, connectionHandler: ConnectionHandler? = null): NanoAccess {

            return initializeConversation(account, settings, connectionHandler)
        }

        /**
         * Same forwarding as above, with the connection handler placed before the listener.
         */
        @Deprecated("will be removed on version 1.5.5", ReplaceWith("initializeConversation(account, listener, conversation, settings, connectionHandler"), level = DeprecationLevel.HIDDEN)
        @JvmStatic
        fun initializeConversation(account: BotAccount, connectionHandler: ConnectionHandler?, listener: ConversationListener, settings: ConversationSettings?): NanoAccess {

            return initializeConversation(account, settings, connectionHandler)
        }

        /**
         * Returns existing WelroLix instance.
         */
        @JvmStatic
        @Throws(NRInitilizationException::class)
        internal fun instance(): WelroLix {
            // Reading an unset lateinit property throws UninitializedPropertyAccessException,
            // which is turned into the engine's own initialization exception here.
            return try {  welrolix } catch (e: UninitializedPropertyAccessException) {
                throw NRInitilizationException( "Welrolix access before initialization")
            }
        }

        /**
         * Each read builds a new NanoInternalAccess over whichever engine is stored at that
         * moment.
         */
        @JvmStatic
        val internalAccess: NanoInternalAccess
            get() = NanoInternalAccess(instance().engine)

        /**
         * Reads the stored instance directly rather than through instance(), so before
         * initialization this throws Kotlin's uninitialized-property exception, not
         * NRInitilizationException.
         */
        @JvmStatic
        val API: WelrolixAPI
            get() = welrolix.api

        fun setEntitiesProvider(provider: EntitiesProvider) {
            welrolix.engine.setEntitiesProvider(provider)
        }
    }

    internal val api: WelrolixAPI

    protected var sessionId: String? = null

    internal val engine = ConversationEngine(account, settings)

    /**
     * Initializers and init blocks run in declaration order, so this block must stay below the
     * engine property for engine to exist when the API is built.
     */
    init { api = WelrolixAPI(engine) }

    open class NanoAccessImpl(engine: ConversationEngine): NanoAccess {

        /**
         * The access object holds the engine weakly, so it never keeps a replaced or dropped
         * WelroLix alive; every method below must handle get() returning null.
         */
        internal var engineRef = WeakReference<ConversationEngine>(engine)

        override fun postStatement(statement: StatementRequest, onStatementResponse: OnStatementResponse?): StatementPostStatus {

            // With a live engine, the status pairs the engine's post result with the request's
            // timestamp; if the engine was collected, a default StatementPostStatus is returned.
            return engineRef.get()?.let {

                return@let StatementPostStatus(it.post(statement), statement.timestamp)
            } ?: StatementPostStatus()
        }

        override fun endHandover() {

        }

        override fun setConversationListener(listener: ConversationStateListener?) {
        }

        /**
         * Defers to the NanoAccess interface's default implementation.
         */
        override fun fetchConfiguration(configurationLoaded: ConfigurationLoaded?) {
            super.fetchConfiguration(configurationLoaded)
        }

        /**
         * Only the account's entities reach the engine; does nothing if the engine was collected.
         */
        override fun createConversation(account: BotAccount) {
            engineRef.get()?.createConversation(account.entities)
        }

        override fun setEntitiesProvider(provider: EntitiesProvider?) {
            engineRef.get()?.setEntitiesProvider(provider)
        }
    }

    /**
     * Reuses the parent's weak engineRef, so every internal query follows the same
     * collected-engine fallbacks.
     */
    class NanoInternalAccess(engine: ConversationEngine): NanoAccessImpl(engine), InternalNanoAccess {

        override fun postPostbackRequest(quickOption: QuickOption, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            return StatementPostStatus()
        }

        override fun postArticleIdRequest(articleId: String, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            // Unlike postStatement, the callback is passed on and no timestamp is attached.
            return engineRef.get()?.let {
                return@let StatementPostStatus(it.sendArticleId(articleId, onStatementResponse))
            } ?: StatementPostStatus()
        }

        /**
         * Reports false when the engine was collected.
         */
        override fun isHandOverInProgress(): Boolean =
            engineRef.get()?.isHandOverInProgress() ?: false

        override fun initHandover() {

        }

        override fun getAccountParams(): BotAccount {
            // With no engine, the result is a new BotAccount created from an empty string.
            return engineRef.get()?.account ?: BotAccount("")
        }

        override fun getConversationSettings(): ConversationSettings {

            // Falls back to default settings when either the engine or its configuration is null.
            return engineRef.get()?.configuration?.conversationSettings ?: ConversationSettings()
        }

        override fun getFaqGroups(): Array<FaqDataResponse>? {

            // Unlike the sibling getters, this one returns null rather than a default when data is
            // missing.
            return engineRef.get()?.configuration?.faqGroups
        }

        override fun getFeedbackConfig(): FeedbackConfiguration =
            engineRef.get()?.configuration?.feedbackConfiguration ?: FeedbackConfiguration()

        /**
         * Goes through getConversationSettings, so with no engine or configuration the answer
         * comes from default ConversationSettings.
         */
        override fun isEnabled(name: String, defaultStatus: Boolean): Boolean =
            getConversationSettings().isEnabled(name, defaultStatus)
    }
}
