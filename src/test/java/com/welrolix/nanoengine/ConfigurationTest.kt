/*
 * Tests fetching the bot configuration from the test server, checking its settings, feedback
 * texts, welcome article and FAQ groups, and the handler, access and source objects that deliver
 * it. fetched builds a BotChat for an account on a chosen knowledge base, then runs the API fetch
 * and waits for its result. Other tests build ConversationSettings, FeedbackConfiguration and
 * VoiceSettings directly. They send these through a Parcel and check that each set field comes
 * back. Loaded keeps the completion result so tests can wait until it is set.
 */
package com.welrolix.nanoengine

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import com.welrolix.nanoengine.bot.BotChat
import com.welrolix.nanoengine.bot.WelroLix
import com.welrolix.nanoengine.model.configuration.BotConfigurationSource
import com.welrolix.nanoengine.model.configuration.ConfigurationLoaded
import com.welrolix.nanoengine.model.configuration.ConfigurationsHandler
import com.welrolix.nanoengine.model.configuration.ConversationSettings
import com.welrolix.nanoengine.model.configuration.DatestampFormatFactory
import com.welrolix.nanoengine.model.configuration.SimpleDatestampFormatFactory
import com.welrolix.nanoengine.model.configuration.StyleConfig
import com.welrolix.nanoengine.model.configuration.TimestampStyle
import com.welrolix.nanoengine.model.configuration.VoiceSettings
import com.welrolix.nanoengine.model.configuration.VoiceSupport
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.DataStructure
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.OnResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest : StandIn() {

    /**
     * The BotChat is built and then discarded, so only the effect of constructing it matters, and
     * it must come before the fetch. A result that is not an NRConfiguration fails the cast and so
     * fails the test.
     */
    private fun fetched(kb: String = "english", contexts: Map<String, String>? = null): NRConfiguration {
        BotChat(account(kb = kb).apply { this.contexts = contexts })
        return awaitData<NRConfiguration> { WelroLix.API.fetchConfiguration(it) } as NRConfiguration
    }

    /**
     * Writes the value into a fresh Parcel and rewinds to position 0 so the creator reads from the
     * start. It then rebuilds the value and recycles the parcel once reading is done.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Tests wait until result is non-null before reading its data.
     */
    private class Loaded : ConfigurationLoaded {
        var result: DataStructure<Boolean>? = null
        override fun onComplete(result: DataStructure<Boolean>) { this.result = result }
    }

    @Test
    fun theConfigurationIsFetchedWithItsSettingsTextsAndFaqs() {
        val configuration = fetched()
        val settings = configuration.conversationSettings
        assertTrue(settings.isEnabled("InstantFeedback") && settings.isEnabled("SpeechRecognition") && settings.isEnabled("Autocomplete"))
        // The timeout of 30 comes from the fetched settings.
        assertEquals(30, settings.feedbackTimeout())
        assertEquals("Yes", configuration.feedbackConfiguration.positiveButtonText)
        assertEquals(mapOf("positive" to "Helpful", "negative" to "Not helpful"), configuration.feedbackConfiguration.dictionary)
        assertEquals("1001", configuration.welcomeArticleId)
        assertEquals("Popular questions", configuration.faqGroups!!.single().toStatementResponse().text)

        // With a contexts map, the context knowledge base gives no welcome article, its own
        // feedback dictionary and its own FAQ group.
        val contextual = fetched("context", mapOf("store" to "main"))
        assertNull(contextual.welcomeArticleId)
        assertEquals(mapOf("positive" to "Good", "negative" to "Bad"), contextual.feedbackConfiguration.dictionary)
        assertEquals("Store questions", contextual.faqGroups!!.single().toStatementResponse().text)

        // The FAQ list fails without a context, and the configuration still arrives.
        val withoutFaqs = fetched("context")
        assertNull(withoutFaqs.faqGroups)
        // The language code still arrives even though the FAQ request failed.
        assertEquals("en", withoutFaqs.kbLanguageCode)

        // Faq data of another form, and a dictionary with one group, still give a configuration.
        val plain = fetched("plain")
        assertNull(plain.faqGroups)
        // Only the positive key is present, so the dictionary keeps exactly the one entry it was
        // given.
        assertEquals(mapOf("positive" to "Gut"), plain.feedbackConfiguration.dictionary)
    }

    @Test
    fun theConfigurationsHandlerProvidesWhatItFetched() {
        val chat = BotChat(account())
        val handler = ConfigurationsHandler()
        // Live agent is enabled here, before the fetch, and askAgent is expected to still be on
        // after it.
        handler.conversationSettings.enableLiveAgent(true)
        val loaded = Loaded()
        handler.fetchConfigurations(loaded)
        pumpUntil { loaded.result != null }
        assertEquals(true, loaded.result!!.data)

        assertTrue(handler.isEnabled("askAgent", false) && handler.isEnabled("InstantFeedback", false))
        assertEquals("1001", handler.welcomeArticleId)
        // FAQs and the welcome message both give the Popular questions group, even though a
        // welcome article id 1001 is also set.
        assertEquals("Popular questions", handler.FAQs!!.text)
        assertEquals("Popular questions", handler.getWelcomeMessage()!!.text)
        assertEquals(true, handler.getFeedbackConfig().enabled)
        assertEquals("Yes", handler.getFeedbackConfiguration().positiveButtonText)
        // Sampling level 0.5 comes from the fetch, and onConfigurationUpdated below is expected to
        // hand it to the chat's event tracker.
        assertEquals(0.5f, handler.eventTrackingSamplingLevel)
        assertEquals("en", handler.kbLanguageCode)
        assertEquals("Ask me anything", handler.textInputHint)
        assertEquals(3, handler.getReadmoreThreshold())
        // With no factory given, the handler supplies a SimpleDatestampFormatFactory. Once
        // datestamp receives one, that same instance is returned.
        assertTrue(handler.datestampFormatFactory() is SimpleDatestampFormatFactory)
        val factory = object : DatestampFormatFactory { override fun formatDate(datestamp: Long) = "Today" }
        handler.conversationSettings.datestamp(true, factory)
        assertSame(factory, handler.datestampFormatFactory())

        // The handler is attached before onConfigurationUpdated, whose result is then read from
        // the chat's tracker.
        chat.configurationProvider = handler
        assertEquals("Popular questions", chat.FAQs!!.text)
        chat.onConfigurationUpdated()
        assertEquals(0.5f, chat.botEventTrackerHandler.samplingLevel)
        // The conversation is started first. The welcome article then resolves to 1001, taken from
        // the handler's welcome article id.
        await { chat.setBotChatListener(it); chat.initConversation() }
        assertEquals(1001L, (await { chat.getWelcomeArticle(it) } as StatementResponse).articleId)
    }

    @Test
    fun nanoAccessAndTheBotSourceFetchTheConfiguration() {
        val access = WelroLix.initializeConversation(account())
        val loaded = Loaded()
        access.fetchConfiguration(loaded)
        pumpUntil { loaded.result != null }
        assertEquals(true, loaded.result!!.data)
        // A fetch through the access object is expected to leave a ConfigurationsHandler with the
        // fetched values as the engine's configuration provider.
        assertEquals("1001", (WelroLix.instance().engine.configurationProvider as ConfigurationsHandler).welcomeArticleId)

        var result: Any? = null
        val response = object : OnResponse<NRConfiguration> {
            override fun onResponse(response: NRConfiguration) { result = response }
            override fun onError(error: NRError) { result = error }
        }
        BotConfigurationSource(account()).fetchConfiguration(response)
        pumpUntil { result != null }
        assertEquals("1001", (result as NRConfiguration).welcomeArticleId)

        // result is reset, so the wait below ends on the second call's answer and not on the
        // first.
        result = null
        BotConfigurationSource(account(kb = "unknown")).fetchConfiguration(response)
        pumpUntil { result != null }
        // An unknown knowledge base reaches onError, with code configuration_error and reason
        // server_error.
        assertEquals("configuration_error", (result as NRError).errorCode)
        assertEquals("server_error", (result as NRError).reason)
    }

    @Test
    fun conversationSettingsAnswerEveryFeatureAndMergeWithoutClearing() {
        val settings = ConversationSettings().speechEnable(true).chatScroller(false).datestamp(true)
            .enableFloatingDatestamp(true).enableLiveAgent(true).disableTypingIndication().disableLiveChatbar()
            .disableEndLiveChatSupport().enableMultiRequestsOnLiveAgent(true).enableAutocompleteSupport(true)
            .enableOfflineMultiRequests(true).timestampConfig(true, TimestampStyle("HH:mm"))
            .enableChatLogRequest(StatementScope.HandoverScope, true).feedbackTimeout(12)
        val on = listOf("SpeechRecognition", "DatestampDisplay", "FloatingDatestamp", "askAgent", "enableMultiRequestsOnLiveAgent",
            "Autocomplete", "enableOfflineMultiRequests", "TimestampDisplay")
        val off = listOf("ChatScroller", "typingIndication", "chatbar", "endLiveChatSupport")
        // Each on feature is queried with default false and each off feature with default true, so
        // a pass shows the stored value answered, not the default.
        on.forEach { assertTrue(it, settings.isEnabled(it, false)) }
        off.forEach { assertFalse(it, settings.isEnabled(it, true)) }
        // An unknown key answers with whatever default the caller passes.
        assertTrue(settings.isEnabled("unknown feature", true) && !settings.isEnabled("unknown feature", false))
        assertTrue(settings.isEnabled("FetchChatLogRequest", false, StatementScope.HandoverScope))
        assertFalse(settings.isChatLogRequestEnabled(StatementScope.NanoBotScope))
        // With putIfPresent false, the existing entry is kept, so HandoverScope stays enabled.
        settings.enableChatLogRequest(StatementScope.HandoverScope, false, putIfPresent = false)
        assertTrue(settings.isChatLogRequestEnabled(StatementScope.HandoverScope))

        // The merge source only enables live agent and sets a read-more threshold of 50.
        val merged = ConversationSettings().speechEnable(false).enableLiveAgent(false).timestampConfig(true, TimestampStyle("HH:mm"))
            .textStyleConfig(StyleConfig(16)).applyOther(ConversationSettings().enableLiveAgent(true).setReadMoreThreshold(50))
        assertFalse(merged.isEnabled("SpeechRecognition", true))
        // SpeechRecognition stays off while askAgent turns on, so the merge takes the other's live
        // agent value without clearing what the other left unset.
        assertTrue(merged.isEnabled("askAgent", false))
        // Threshold 10 is expected, not the other's 50, so this merge does not copy the threshold.
        assertEquals(10, merged.readmoreThreshold)
        assertEquals("HH:mm" to 16, merged.timestampStyle().timePattern to merged.textStyleConfig.size)
        // A later merge that carries text size 12 replaces the size 16 set earlier.
        assertEquals(12, merged.applyOther(ConversationSettings().textStyleConfig(StyleConfig(12))).textStyleConfig.size)
    }

    @Test
    fun settingsAndTheirFeaturesSurviveAParcel() {
        val settings = ConversationSettings().speechEnable(true).chatScroller(true).datestamp(true, SimpleDatestampFormatFactory())
            .enableFloatingDatestamp(true).enableLiveAgent(false).setReadMoreThreshold(5).enableOfflineMultiRequests(true)
            .timestampConfig(true, TimestampStyle("HH:mm", 12)).textStyleConfig(StyleConfig(14, 3, Typeface.DEFAULT_BOLD)).feedbackTimeout(9)
        val copy = roundTrip(settings, ConversationSettings.CREATOR)
        listOf("SpeechRecognition", "ChatScroller", "DatestampDisplay", "FloatingDatestamp", "TimestampDisplay", "enableOfflineMultiRequests")
            .forEach { assertTrue(it, copy.isEnabled(it, false)) }
        // Queried with default true, so a pass shows the stored false survived the parcel.
        assertFalse(copy.isEnabled("askAgent", true))
        assertEquals(5, copy.readmoreThreshold)
        assertEquals(9, copy.feedbackTimeout())
        assertEquals("HH:mm", copy.timestampStyle().timePattern)
        assertEquals(14, copy.textStyleConfig.size)
    }

    @Test
    fun feedbackConfigurationDefaultsOptionsMergeAndParcel() {
        val configuration = FeedbackConfiguration()
        configuration.dictionary = mutableMapOf("missingOrIncorrectInfo" to "Wrong info", "incorrectSearchResult" to "Wrong answer",
            "dialogTitle" to "Tell us", "received" to "Thanks", "actionPrompt" to "Rephrase?", "actionButton" to "Rephrase")
        // Read from the dictionary: problemWithAnswerText from missingOrIncorrectInfo, and
        // thanksForFeedbackText from received.
        assertEquals("Wrong info", configuration.problemWithAnswerText)
        assertEquals("Thanks", configuration.thanksForFeedbackText)
        // The negative options split into a search option and a content option. The search
        // option's reason is wrongAnswer, while its text comes from incorrectSearchResult.
        val (search, content) = configuration.getNegativeOptions()
        assertEquals("wrongAnswer" to "Wrong answer", search.reason to search.text)
        assertEquals("Rephrase?" to "Rephrase", content.actionPrompt to content.actionOption)

        val other = FeedbackConfiguration().apply {
            positiveButtonText = "Yes"; disclaimerText = "Kept private"; feedbackBoxTextHint = "Tell more"; submitNegativeButtonText = "Send"
        }
        // applyOther copies the four texts set on other. feedbackSubmissionText keeps its
        // dialogTitle value, so texts that other leaves unset do not overwrite.
        configuration.applyOther(other)
        assertEquals("Yes", configuration.positiveButtonText)
        assertEquals("Tell us", configuration.feedbackSubmissionText)

        val copy = roundTrip(configuration, FeedbackConfiguration.CREATOR)
        assertEquals(listOf("Yes", "Kept private", "Tell more", "Send"),
            listOf(copy.positiveButtonText, copy.disclaimerText, copy.feedbackBoxTextHint, copy.submitNegativeButtonText))
        assertEquals("Wrong info", copy.problemWithAnswerText)
        // The dictionary and the texts derived from it survive the parcel unchanged.
        assertEquals(configuration.dictionary, copy.dictionary)
    }

    @Test
    fun voiceSettingsParcelAndSupportLevels() {
        val copy = roundTrip(VoiceSettings(VoiceSupport.VoiceToVoice, 5), VoiceSettings.CREATOR)
        assertSame(VoiceSupport.VoiceToVoice, copy.voiceSupport)
        assertEquals(5, copy.endSpeechSilenceTimeout)
        // VoiceToVoice turns on enableVocToVoc but not handsFreeOverVocToVoc.
        assertTrue(copy.enableVocToVoc && !copy.handsFreeOverVocToVoc)
        assertNull(roundTrip(VoiceSettings(), VoiceSettings.CREATOR).voiceSupport)

        // All three flags true give the hands-free level. With the first false and the other two
        // true, the result is None.
        assertSame(VoiceSupport.HandsFreeVoiceToVoice, VoiceSupport.getSupport(true, true, true))
        assertSame(VoiceSupport.None, VoiceSupport.getSupport(false, true, true))
        // VoiceToVoice contains SpeechRecognition, but SpeechRecognition does not contain
        // VoiceToVoice.
        assertTrue(VoiceSupport.VoiceToVoice.contains(VoiceSupport.SpeechRecognition))
        assertFalse(VoiceSupport.SpeechRecognition.contains(VoiceSupport.VoiceToVoice))
    }
}
