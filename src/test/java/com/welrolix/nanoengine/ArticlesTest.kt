/*
 * Drives BotChat and the top-level WelrolixAPI against the server that the StandIn base provides.
 * Each case starts a call and waits through await or awaitData, which hand the call its listener
 * as it. It then checks the parsed answer and, where the call sends data, the fields the server
 * recorded. Calls tied to a conversation run on startedChat.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.bot.BotChat
import com.welrolix.nanoengine.model.ApprovalResponse
import com.welrolix.nanoengine.model.ArticleResponse
import com.welrolix.nanoengine.model.AutocompleteResponse
import com.welrolix.nanoengine.model.ChannelsList
import com.welrolix.nanoengine.model.ChatChannel
import com.welrolix.nanoengine.model.NRChannel
import com.welrolix.nanoengine.model.NRFaqResponse
import com.welrolix.nanoengine.model.PhoneChannel
import com.welrolix.nanoengine.model.conversation.ChannelingRequest
import com.welrolix.nanoengine.model.conversation.CreateConversationResponse
import com.welrolix.nanoengine.model.conversation.FeedbackRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.data.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.welrolix.nanoengine.bot.WelrolixAPI as BotApi

@RunWith(RobolectricTestRunner::class)
class ArticlesTest : StandIn() {

    /**
     * initConversation must finish first, so that account.info.id holds the conversation id the
     * recorded requests are checked against.
     */
    private fun startedChat(): BotChat {
        val chat = BotChat(account())
        await { chat.setBotChatListener(it); chat.initConversation() }
        return chat
    }

    /**
     * Channels are compared by runtime class, as parsing yields typed subclasses.
     */
    private fun List<NRChannel>.types() = map { it.javaClass }

    @Test
    fun anArticleComesWithItsExtraDataAndTypedChannels() {
        val chat = BotChat(account())
        val article = awaitData<ArticleResponse> { chat.getArticle(1001, it) } as ArticleResponse
        assertEquals("To reset your password, open Settings and choose Reset password.", article.body)
        assertEquals("{\"section\": \"account\"}", article.extraData)
        // Article 1001's channels come back typed and in order: chat, phone, then a plain
        // NRChannel.
        assertEquals(listOf(ChatChannel::class.java, PhoneChannel::class.java, NRChannel::class.java), article.channels.types())
        assertEquals("+1 555 0100", (article.channels[1] as PhoneChannel).phoneNumber)

        // An unknown article id ends in the error callback, not the data one.
        val missing = awaitData<ArticleResponse> { chat.getArticle(9999, it) } as NRError
        assertEquals("404", missing.reason)
    }

    @Test
    fun channelsFollowTheFeedbackState() {
        val chat = BotChat(account())
        // The feedback flag picks the set: positive gives phone and plain, negative gives chat and
        // phone.
        val positive = awaitData<ChannelsList> { chat.getArticleChannels(1001, true, it) } as ChannelsList
        assertEquals(listOf(PhoneChannel::class.java, NRChannel::class.java), positive.channels.types())
        val negative = awaitData<ChannelsList> { chat.getArticleChannels(1001, false, it) } as ChannelsList
        assertEquals(listOf(ChatChannel::class.java, PhoneChannel::class.java), negative.channels.types())
    }

    @Test
    fun aChannelingReportCarriesTheConversation() {
        // This chat has no conversation; the checks below expect the one recorded request to be
        // the second report.
        BotChat(account()).report(BotApi.CHANNEL_REPORT_TYPE_CHAT, 1001, "chat", "help")
        val chat = startedChat()
        chat.report(BotApi.CHANNEL_REPORT_TYPE_PHONE, 1001, "phone", "call me")
        // Reports take no listener, so the test waits with pumpUntil until the server has recorded
        // one.
        pumpUntil { server.recorded.isNotEmpty() }
        val report = server.recorded.single()
        assertEquals("conversationId:${chat.account.info.id}", report["values"])
        // The phone report type is sent as 5.
        assertEquals("5", report["reportedEscalationType"])
        assertEquals("call me", report["text"])
    }

    @Test
    fun feedbackIsPostedAndAnswered() {
        val chat = startedChat()
        assertEquals(true, awaitData<Boolean> { chat.postFeedback("1001", "like", "great", it) })

        val approval = awaitData<ApprovalResponse> {
            // Named arguments end up as recorded fields: userFeedback as feedbackText, requestText
            // as text, and feedbackReason under its own name.
            chat.postFeedback(it, 1001, "negative", requestText = "reset password", feedbackReason = "wrongAnswer", userFeedback = "did not help")
        } as ApprovalResponse
        assertTrue(approval.result && approval.newEventId!!.startsWith("event-"))
        val feedback = server.recorded.last()
        assertEquals("did not help", feedback["feedbackText"])
        assertEquals("reset password", feedback["text"])
        assertEquals("wrongAnswer", feedback["feedbackReason"])

        val answer = await { chat.createFeedbackResponse(it) } as StatementResponse
        assertEquals("Thanks for telling us. What else can I help with?", answer.text)
    }

    @Test
    fun requestsArePostedInTheConversation() {
        val chat = startedChat()
        // A channeling request with positive feedback state gets the same channels as a positive
        // getArticleChannels call.
        val request = ChannelingRequest(chat.account, 1001).apply { clientState = ChannelingRequest.PositiveFeedback }
        val channels = awaitData<ChannelsList> { chat.postRequest(request, it) } as ChannelsList
        assertEquals(listOf(PhoneChannel::class.java, NRChannel::class.java), channels.channels.types())

        // A feedback request posted this way is approved and sent with the conversation id as id.
        val feedback = FeedbackRequest(1001, FeedbackRequest.TypePositive, StatementResponse("", StatementRequest("reset password")))
        assertEquals(true, (awaitData<ApprovalResponse> { chat.postRequest(feedback, it) } as ApprovalResponse).result)
        assertEquals(chat.account.info.id, server.recorded.last()["id"])
    }

    @Test
    fun theApiFactoryBuildsTheFormAndAutocompleteRequests() {
        val chat = startedChat()
        // The third channel of article 1001, the plain NRChannel, supplies the form.
        val ticket = (awaitData<ArticleResponse> { chat.getArticle(1001, it) } as ArticleResponse).channels[2]
        // The form address is the contact form page under the account's path, with the channel's
        // form id and the server's authority as query values.
        val form = android.net.Uri.parse(BotApi.ApiFactory.createFormApi(chat.account, ticket, 1001, "help"))
        assertEquals("/~demo/sdk/mobile/contactform.html", form.path)
        assertEquals("form-7", form.getQueryParameter("contactFormId"))
        assertEquals(android.net.Uri.parse(server.address()).authority, form.getQueryParameter("host"))

        val suggestions = awaitData<AutocompleteResponse> {
            // autocompleteRequest builds a plain HttpRequest that DataManager runs without a chat.
            DataManager.instance.fetchData(BotApi.ApiFactory.autocompleteRequest(chat.account, "shipping", 5), it)
        } as AutocompleteResponse
        assertEquals(listOf("Shipping times" to "1003", "Shipping costs" to "1004"), suggestions.answers.map { it.words to it.articleId })
    }

    @Test
    fun theTopLevelApiOffersTheSameCalls() {
        val chat = startedChat()
        // This WelrolixAPI is the class in this package; the bot one is imported as BotApi.
        val api = WelrolixAPI(chat.account)
        // It takes article ids as strings and answers with NRFaqResponse.
        val article = awaitData<NRFaqResponse> { api.getArticle("1001", it) } as NRFaqResponse
        assertEquals("{\"section\": \"account\"}", article.extraData)
        assertEquals(3, article.channels.size)

        val channels = awaitData<ChannelsList> { api.getChanneling("1001", false, it) } as ChannelsList
        assertEquals(listOf(ChatChannel::class.java, PhoneChannel::class.java), channels.channels.types())
        assertEquals(true, awaitData<Boolean> { api.sendArticleFeedback("1001", "like", null, it) })
        assertTrue((awaitData<ApprovalResponse> { api.postFeedback("english", 1001, "positive", "ok", null, null, it) } as ApprovalResponse).result)
        api.reportChanneling("1", 1001, null, "ticket")
        // Waits until a request to the report path is recorded, since earlier feedback requests
        // are recorded too.
        pumpUntil { server.recorded.any { it["_path"] == "api/channeling/v1/report" } }
        assertEquals("conversationId:${chat.account.info.id}", server.recorded.last()["values"])

        // A new conversation gets a positive numeric id, which then names the conversation for the
        // feedback answer.
        val created = awaitData<CreateConversationResponse> { api.createConversationSession(chat.account, false, arrayOf("name"), it) }
        assertTrue((created as CreateConversationResponse).id.toLong() > 0)
        val answer = awaitData<StatementResponse> { api.createFeedbackResponse(created.id, it) } as StatementResponse
        assertEquals("feedbackResponse", answer.responseType)
    }
}
