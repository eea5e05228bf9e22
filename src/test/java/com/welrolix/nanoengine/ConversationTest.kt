/*
 * Runs bot conversations against the test server: starting one, reporting failures, answering
 * questions and quick options, opening articles, tokenizing long numbers, filling client actions
 * and entities from a host provider, and recovering from a missing conversation. startedChat
 * starts a chat, waits for the first listener result and clears it, so callers see only results
 * that come later. ask posts a request with a callback and returns what the callback receives,
 * either a StatementResponse or an NRError. Each test makes its own accounts and chats.
 */
package com.welrolix.nanoengine

import com.welrolix.nanoengine.action.NRActionsManager
import com.welrolix.nanoengine.bot.BotChat
import com.welrolix.nanoengine.bot.WelroLix
import com.welrolix.nanoengine.model.conversation.visitorId
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.NRError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationTest : StandIn() {

    private fun startedChat(): Pair<BotChat, Received> {
        val chat = BotChat(account())
        val received = Received()
        chat.setBotChatListener(received)
        chat.initConversation()
        pumpUntil { received.results.isNotEmpty() }
        received.results.clear()
        return chat to received
    }

    private fun ask(chat: BotChat, request: StatementRequest) = await { chat.postStatement(request, it) }

    @Test
    fun startsAConversationOnceAndReportsItsId() {
        val account = account()
        val chat = BotChat(account)
        val received = Received()
        chat.setBotChatListener(received)
        chat.initConversation()
        pumpUntil { received.results.isNotEmpty() }
        val id = received.results.single() as String
        assertEquals(id, account.info.visitorId.toString())

        // No wait follows this call, so the second id must be reported at once.
        chat.initConversation()
        assertEquals(listOf(id, id), received.results)

        val otherAccount = account()
        WelroLix.initializeConversation(otherAccount).createConversation(otherAccount)
        // createConversation fills account.info.id, so the wait ends once that field is non-blank.
        pumpUntil { otherAccount.info.id.isNotBlank() }
        assertNotEquals(id, otherAccount.info.id)
    }

    @Test
    fun conversationCreationFailuresAreReportedWithTheirCause() {
        val refused = await { BotChat(account(apiKey = "wrong")).apply { setBotChatListener(it) }.initConversation() } as NRError
        assertEquals("conversation_creation_error", refused.errorCode)

        // The server stays stopped for the rest of this test.
        server.stop()
        val unreachable = await { BotChat(account()).apply { setBotChatListener(it) }.initConversation() } as NRError
        assertEquals("conversation_creation_error", unreachable.errorCode)
        assertEquals("connection_not_available_error", unreachable.reason)
    }

    @Test
    fun aQuestionIsAnsweredWithTheMatchingArticle() {
        val (chat, received) = startedChat()
        val answer = ask(chat, StatementRequest("How do I reset my password?")) as StatementResponse
        assertEquals(1001L, answer.articleId)
        assertTrue(answer.text.startsWith("To reset your password"))
        assertEquals(listOf("Still locked out", "Open settings"), answer.quickOptions!!.map { it.text })
        assertEquals("Talk to us", answer.persistentOptions!!.single().text)

        // Without a callback the listener gets the answer.
        chat.postStatement(StatementRequest("shipping times"))
        pumpUntil { received.results.isNotEmpty() }
        assertEquals(1003L, (received.results.single() as StatementResponse).articleId)
    }

    @Test
    fun nanoAccessReportsTheStatementIdOfAPost() {
        val account = account()
        val access = WelroLix.initializeConversation(account)
        assertEquals(-1, access.postStatement(StatementRequest("reset password"), null).statementId)

        access.createConversation(account)
        pumpUntil { account.info.id.isNotBlank() }
        var answer: StatementResponse? = null
        val status = access.postStatement(StatementRequest("reset password"), object : OnStatementResponse.Defaults() {
            override fun onResponse(response: StatementResponse) { answer = response }
        })
        assertEquals(2, status.statementId)
        pumpUntil { answer != null }
        assertEquals(1001L, answer?.articleId)
    }

    @Test
    fun longDigitRunsLeaveTokenizedAndComeBackInTheReply() {
        val (chat, _) = startedChat()
        val request = StatementRequest("where is parcel 123456789")
        val reply = ask(chat, request) as StatementResponse
        // The digits are gone from the request object itself after posting, so the request is
        // changed in place.
        assertTrue(!request.text.contains("123456789"))
        assertEquals("I have no answer to \"where is parcel 123456789\" yet.", reply.text)

        // A later number that a token set before it holds is replaced where it stands.
        val tokenizer = StatementTokenizer()
        // The statement holds 5555 followed by the first four characters of the encoding of 5555.
        // Decoding its encoding must give back exactly this text.
        val statement = "5555 or ${tokenizer.encode("5555").take(4)}"
        assertEquals(statement, tokenizer.decode(tokenizer.encode(statement)))
    }

    @Test
    fun aChosenQuickOptionAnswersWithItsTarget() {
        val (chat, _) = startedChat()
        val option = (ask(chat, StatementRequest("reset password")) as StatementResponse).quickOptions!!.first()
        val answer = ask(chat, StatementFactory.create(option)) as StatementResponse
        assertEquals(1002L, answer.articleId)

        val internal = await { WelroLix.internalAccess.postPostbackRequest(option, it) } as StatementResponse
        assertEquals("A locked account opens again after 15 minutes.", internal.text)
    }

    @Test
    fun anArticleIsOpenedInTheConversation() {
        val (chat, _) = startedChat()
        val answer = await { WelroLix.internalAccess.postArticleIdRequest("1003", it) } as StatementResponse
        assertEquals("Orders ship within two days.", answer.text)

        chat.account.welcomeMessage = "1002"
        assertEquals(1002L, (await { chat.getWelcomeArticle(it) } as StatementResponse).articleId)

        chat.account.welcomeMessage = "0"
        assertTrue((await { chat.getWelcomeArticle(it) } as StatementResponse).isEmpty())
    }

    /**
     * Entities provider stub that records each request and answers at once: entities for a list of
     * names, and value for a personal info request.
     */
    private class Provider(val value: String?, val entities: ArrayList<Entity>?) : EntitiesProvider {
        val asked = mutableListOf<Any>()
        override fun provide(input: ArrayList<String>, completion: Completion<ArrayList<Entity>>) {
            asked.add(input)
            completion.onComplete(entities)
        }

        override fun provide(personalInfoRequest: PersonalInfoRequest, callback: PersonalInfoRequest.Callback) {
            asked.add(personalInfoRequest)
            callback.onInfoReady(value, null)
        }
    }

    @Test
    fun clientActionsAreFilledByTheEntitiesProvider() {
        val (chat, _) = startedChat()
        // With no provider the placeholder is removed and the answer still arrives.
        assertEquals("Your balance is  today.", (ask(chat, StatementRequest("my balance")) as StatementResponse).text)
        val provider = Provider("42", null)
        chat.setEntitiesProvider(provider)
        val answer = ask(chat, StatementRequest("my balance")) as StatementResponse
        assertEquals("Your balance is 42 today.", answer.text)
        assertEquals("Show balance", answer.actions.single().text)
        assertEquals("balance", answer.actions.single().id)
        // The provider is asked once, and its userInfo includes ButtonText, which matches the
        // action's text.
        assertEquals(mapOf("account" to "main", "ButtonText" to "Show balance"), (provider.asked.single() as PersonalInfoRequest).userInfo)
    }

    @Test
    fun missingEntitiesAreSentAgainFromTheProvider() {
        val (chat, _) = startedChat()
        val provider = Provider(null, arrayListOf(Entity("name", "Ann"), Entity("orderId", "77")))
        chat.setEntitiesProvider(provider)
        val answer = ask(chat, StatementRequest("order status")) as StatementResponse
        assertEquals("Hello Ann, order 77 is on its way.", answer.text)
        // Both names are asked for in a single list, in one call.
        assertEquals(listOf(arrayListOf("name", "orderId")), provider.asked)

        chat.setEntitiesProvider(Provider(null, null))
        val error = ask(chat, StatementRequest("order status")) as NRError
        assertEquals("statement_error", error.errorCode)
        assertEquals("missing_params_error", error.reason)
    }

    @Test
    fun actionsRunForTheirIdUntilRemoved() {
        val calls = mutableListOf<PersonalInfoRequest>()
        NRActionsManager.addAction("track") { calls += it }
        val request = PersonalInfoRequest("track", arrayOf("orderId:7"))
        NRActionsManager.callActionIfExists("track", request)
        NRActionsManager.callActionIfExists("other", request)
        assertTrue(NRActionsManager.removeAction("track"))
        NRActionsManager.callActionIfExists("track", request)
        assertEquals(listOf(request), calls)
    }

    @Test
    fun postingWithoutAConversationFailsAndStartsOne() {
        val account = account()
        val chat = BotChat(account)
        val request = StatementRequest("reset password")
        val error = ask(chat, request) as NRError
        assertEquals("statement_error", error.errorCode)
        assertEquals("Conversation_not_found", error.reason)
        // The error hands back the failed request itself as its data.
        assertSame(request, error.data)
        // No further call is made, so the failed post must have started the conversation that
        // gives the account its id.
        pumpUntil { account.info.id.isNotBlank() }
        assertTrue(chat.hasSession)

        account.info.id = "conv-stale"
        val stale = ask(chat, StatementRequest("reset password")) as NRError
        assertEquals("Conversation_not_found", stale.reason)
        // The wait ends when a new id replaces the one set above. A later post then gets article
        // 1001.
        pumpUntil { account.info.id != "conv-stale" }
        assertTrue(account.info.visitorId > 0)
        assertEquals(1001L, (ask(chat, StatementRequest("reset password")) as StatementResponse).articleId)
    }
}
