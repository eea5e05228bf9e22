/*
 * Holds one process-wide conversation engine and hands out access objects for it.
 * initializeConversation builds a new WelroLix, replacing any earlier one, and returns a
 * NanoAccessImpl; the internal accessors need that call to have happened first. Access objects
 * keep only a weak reference to the engine, so once the singleton is replaced and the old engine
 * is collected, their calls do nothing or return an empty StatementPostStatus.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.InternalNanoAccess
import com.welrolix.nanoengine.NanoAccess
import com.welrolix.nanoengine.exception.NRInitilizationException
import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.configuration.ConfigurationsHandler
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.StatementPostStatus
import java.lang.ref.WeakReference
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmStatic

/**
 * WelroLix the SDK
 */
class WelroLix private constructor( account : BotAccount) {

    /**
     * This strong reference keeps the engine alive while this WelroLix is the current instance;
     * access objects hold it only weakly.
     */
    internal val engine = ConversationEngine(account)

    protected var sessionId: String? = null

    open class NanoAccessImpl internal constructor(engine: ConversationEngine) : NanoAccess{

        internal var engineRef = WeakReference<ConversationEngine>(engine)

        /**
         * Posts through the engine and pairs the returned statement id with the request's
         * timestamp; if the engine has been collected, it returns a default StatementPostStatus.
         */
        override fun postStatement(statement: StatementRequest, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            val engine = engineRef.get()
            return when {
                engine != null -> {
                    StatementPostStatus(statementId = engine.post(statement, onStatementResponse), timestamp = statement.timestamp)
                }
                else -> StatementPostStatus()
            }
        }

        /**
         * Does nothing once the engine is gone, as do setEntitiesProvider and fetchConfiguration.
         */
        override fun createConversation(account: BotAccount) {
            engineRef.get()?.createConversation(account.accountEntities)
        }

        override fun setEntitiesProvider(provider: EntitiesProvider?) {
            engineRef.get()?.entitiesProvider = provider
        }

        /**
         * The engine's configuration provider fetches the configuration; a ConfigurationsHandler
         * becomes that provider when there is none.
         */
        override fun fetchConfiguration(configurationLoaded: ConfigurationLoaded?) {
            engineRef.get()?.run {
                (configurationProvider as? ConfigurationsHandler ?: ConfigurationsHandler().also { configurationProvider = it })
                        .fetchConfigurations(configurationLoaded)
            }
        }
    }

    class NanoInternalAccess internal constructor(engine: ConversationEngine) : NanoAccessImpl(engine), InternalNanoAccess {

        /**
         * Unlike postStatement, the status carries no timestamp, only the id the engine returns
         * for the article request.
         */
        override fun postArticleIdRequest(articleId: String, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            val engine = engineRef.get()
            return when {
                engine != null -> {
                    StatementPostStatus(statementId = engine.sendArticleId(articleId, onStatementResponse))
                }
                else -> StatementPostStatus()
            }
        }

        /**
         * Turns the quick option into a statement request and posts it through the inherited
         * postStatement, so the same collected-engine fallback applies.
         */
        override fun postPostbackRequest(quickOption: QuickOption, onStatementResponse: OnStatementResponse?): StatementPostStatus {
            return postStatement(StatementFactory.create(quickOption), onStatementResponse)
        }

        override fun getAccountParams(): BotAccount {
            // Returns a newly built BotAccount rather than null when the engine has been
            // collected.
            return engineRef.get()?.account ?: BotAccount("")

        }
    }

    /**
     * The companion WelroLix.
     */

    companion object Instance{

        private lateinit var welrolix: WelroLix

        @JvmStatic
        fun initializeConversation(account: BotAccount): NanoAccess {

            welrolix = WelroLix(account)

            return NanoAccessImpl(Instance.welrolix.engine)
        }

        @JvmStatic
        @Throws(NRInitilizationException::class)
        internal
        /**
         * Turns the lateinit access failure into NRInitilizationException, so a call made before
         * initializeConversation gets that error.
         */
        fun instance(): WelroLix {
            try {
                return welrolix
            } catch (initializationEx: UninitializedPropertyAccessException) {
                throw NRInitilizationException("Welrolix access before initialization")
            }
        }

        @JvmStatic
        val internalAccess: NanoInternalAccess
            get() {
                // Goes through instance(), so it throws NRInitilizationException before
                // initialization; each read creates a new wrapper.
                return NanoInternalAccess(instance().engine)
            }

        val API: WelrolixAPI
            @JvmStatic
            get() {
                // Reads welrolix directly, so before initialization this throws
                // UninitializedPropertyAccessException rather than NRInitilizationException.
                return welrolix.engine.api
            }
    }
}
