/*
 * Holds the current NRConfiguration and answers chat and UI configuration queries from it,
 * starting from a default NRConfiguration until a fetch succeeds. fetchConfigurations stores the
 * completion callback and then asks WelroLix.API for a configuration. On success it merges
 * settings, applies the request timeout and reports through onConfigurationResponse. On failure it
 * keeps the existing configuration and reports through the same method.
 */
package com.welrolix.nanoengine.model.configuration

import android.util.Log

import com.welrolix.nanoengine.NRConfiguration
import com.welrolix.nanoengine.bot.WelroLix
import com.welrolix.nanoengine.model.conversation.statement.IncomingStatement
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.DataStructure
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response

import kotlin.jvm.JvmName

class ConfigurationsHandler : ChatConfigurationProvider, UIConfigurationProvider  {

    /**
     * Replaced whole on a successful fetch and never null, so getters answer even before any
     * fetch.
     */
    private var configuration: NRConfiguration = NRConfiguration()

    private var configurationLoaded: ConfigurationLoaded? = null

    fun onConfigurationResponse(result: DataStructure<NRConfiguration>) {

        // Without data the current configuration stays in place.
        configuration = result.data ?: configuration

        result.error?.let {
            Log.e("ConfigurationsHandler", "failed to load configurations: ${it.reason}")
        }

        configuration.feedbackConfiguration.logFeedbackConfigurations()
        configuration.conversationSettings.logFeedbackFeature()

        // The callback gets a flag for whether result carried data, together with result's error.
        configurationLoaded?.onComplete(DataStructure(result.data != null, result.error))
    }

    /**
     * Reads and writes through to the current configuration, so settings set before a fetch are
     * the ones merged into the fetched settings.
     */
    var conversationSettings: ConversationSettings
        @JvmName("conversationSettings")
        get() = configuration.conversationSettings
        set(value) { configuration.conversationSettings = value }


    fun fetchConfigurations(configurationLoaded: ConfigurationLoaded?) {
        Log.d("NRConversationEngine", "fetchConfigurations ")

        this.configurationLoaded = configurationLoaded

        WelroLix.API.fetchConfiguration(object : OnDataResponse.Defaults<NRConfiguration>() {

            override fun onResponse(response: Response<NRConfiguration>) {
                response.data?.let { newConfiguration ->

                    // current settings are merged into the fetched configuration's settings
                    val conversationSettings = conversationSettings
                    val cnfSettings = newConfiguration.conversationSettings

                    // The local copy above must be taken before this swap, because
                    // conversationSettings reads the configuration field.
                    this@ConfigurationsHandler.configuration = newConfiguration

                    configuration.conversationSettings = cnfSettings.applyOther(conversationSettings)

                    // The fetched timeout is applied to DataManager before listeners hear of
                    // completion.
                    DataManager.setRequestTimeout(configuration.requestTimeout)

                    onConfigurationResponse(DataStructure(configuration))

                } ?: run {

                    // A response with no data is routed to onError, so the callback still fires
                    // with the old configuration.
                    onError(NRError("configuration_error", "empty_response_error", "configuration data is missing from response"))
                }
            }

            override fun onError(error: NRError) {
                 // An error already coded configuration_error passes unchanged, so the one built
                 // above is not wrapped twice; others are wrapped, keeping their code, description
                 // and data.
                 val failure = when (error.errorCode) {
                    "configuration_error" -> error
                    else -> NRError("configuration_error", error.errorCode, error.description, error.data)
                }

                onConfigurationResponse(DataStructure(configuration, failure))
            }
        })
    }


    fun getConversationSettings() = conversationSettings

    fun getFaqGroups() = configuration.faqGroups

    override fun getFeedbackConfig() = configuration.conversationSettings.feedback

    override fun getFeedbackConfiguration() = configuration.feedbackConfiguration

    override val welcomeArticleId: String?
        get() = configuration.welcomeArticleId

    override val textInputHint: String?
        get() = configuration.initialText

    override val eventTrackingSamplingLevel: Float?
        get() = configuration.eventTrackingSamplingLevel

    override val kbLanguageCode: String?
        get() = configuration.kbLanguageCode

    /**
     * Only the first FAQ group is used; this is null when there are no groups.
     */
    override val FAQs: StatementResponse?
        get() = getFaqGroups()?.getOrNull(0)?.toStatementResponse()

    override fun isEnabled(name: String, defaultStatus: Boolean, scope: StatementScope?) = configuration.conversationSettings.isEnabled(name, defaultStatus, scope)

    override fun textStyle() = conversationSettings.textStyleConfig

    override fun timeStampStyle() = conversationSettings.timestampStyle()

    /**
     * Falls back to the interface default when the settings give no factory.
     */
    override fun datestampFormatFactory() = conversationSettings.datestampFormatFactory ?: super.datestampFormatFactory()


    /**
     * Null when there are no FAQ groups, or when the first group holds no data.
     */
    override fun getWelcomeMessage(): IncomingStatement? = getFaqGroups()?.getOrNull(0)?.toStatementResponse()

    override fun getReadmoreThreshold(): Int = configuration.conversationSettings.readmoreThreshold

}
