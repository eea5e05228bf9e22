/*
 * Pins down, under Robolectric, how answers rewrite markup and hide long numbers, and how quick
 * options read channels and postbacks. It also covers how accounts build addresses, headers and
 * user ids, and how session info keeps configurations and extra data. Options are read from inline
 * JSON with plain Gson.
 */
package com.welrolix.nanoengine

import com.google.gson.Gson
import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.bot.welcomeMessage
import com.welrolix.nanoengine.model.ChatChannel
import com.welrolix.nanoengine.model.FaqDataResponse
import com.welrolix.nanoengine.model.NRChannel
import com.welrolix.nanoengine.model.NRChannelsResponse
import com.welrolix.nanoengine.model.NRQueryResultBody
import com.welrolix.nanoengine.model.PhoneChannel
import com.welrolix.nanoengine.model.conversation.SessionInfo
import com.welrolix.nanoengine.model.conversation.isTextOnly
import com.welrolix.nanoengine.model.conversation.skipPrechat
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.getArticleId
import com.welrolix.nanoengine.model.conversation.statement.postbackKind
import com.welrolix.nanoengine.model.conversation.visitorId
import com.welrolix.nanoengine.model.coremodel.filterChannels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnswersAndAccountsTest {

    private fun option(json: String) = Gson().fromJson(json, QuickOption::class.java)

    @Test
    fun markupAnswersGetTheirArticleLinksAndVideoThumbnails() {
        val answer = StatementResponse()
        // Setting text rewrites it: a nanoreplinkid link gets a LinkedArticle address with that
        // id, 1002, as its href.
        answer.text = """<p>See <a href="javascript:void(0)" nanoreplinkid="1002">locked accounts</a></p>"""
        assertEquals("""<p>See <a href=${LinkedArticleHandler.LinkedArticle}://1002 nanoreplinkid="1002">locked accounts</a></p>""", answer.text)
        // A video iframe becomes a link to its embed address around its thumbnail, followed by an
        // empty paragraph; other iframes stay as they were.
        answer.text = """<div><iframe src="https://www.youtube.com/embed/abc123"></iframe></div>"""
        assertEquals("""<div><a href=https://www.youtube.com/embed/abc123><img src="http://img.youtube.com/vi/abc123/0.jpg"/></a><p></p></div>""", answer.text)
        answer.text = """<div><iframe src="https://maps.example/x"></iframe><iframe src="https://www.youtube.com/embed/abc123"></iframe></div>"""
        assertEquals("""<div><iframe src="https://maps.example/x"></iframe><a href=https://www.youtube.com/embed/abc123><img src="http://img.youtube.com/vi/abc123/0.jpg"/></a><p></p></div>""", answer.text)
        answer.text = "plain <b>text</b> 1 < 2"
        assertEquals("plain <b>text</b> 1 < 2", answer.text)

        val tokenizer = StatementTokenizer()
        // Both copies of the long number are hidden, the short one stays, and decode restores the
        // original.
        val encoded = tokenizer.encode("card 4580123412341234 and 4580123412341234, pin 12")
        assertFalse(encoded.contains("4580123412341234"))
        assertTrue(encoded.endsWith("pin 12"))
        assertEquals("card 4580123412341234 and 4580123412341234, pin 12", tokenizer.decode(encoded))

        // The tagged part moves to extraData, leaving "Body end"; with no tags, extraData is null.
        val body = NRQueryResultBody("Body<nanorepextradata>{\"a\":1}</nanorepextradata> end")
        assertEquals("Body end" to "{\"a\":1}", body.body to body.extraData)
        assertNull(NRQueryResultBody("no extra").extraData)
    }

    @Test
    fun channelOptionsReadTheirChannelAndFollowTheRules() {
        // Channel 5 in the JSON postback reads as a PhoneChannel, and its buttonText fills the
        // empty text.
        val phone = option("""{"text":"","kind":"channel","type":"postback","postback":"{\"channel\":5,\"phoneNumber\":\"+1 555\",\"buttonText\":\"Call\"}"}""")
        assertTrue(phone.nRchannel is PhoneChannel)
        assertEquals("Call", phone.text)
        // isEnabled looks up the option's channel number. A postback that is not JSON gives no
        // channel, and that option stays enabled.
        assertFalse(phone.isEnabled(mapOf(5 to false)))
        assertTrue(phone.isEnabled(mapOf(3 to false)))
        assertTrue(option("""{"text":"Broken","kind":"channel","postback":"oops"}""").isEnabled(mapOf(5 to false)))
        val chat = option("""{"text":"Chat now","kind":"channel","type":"postback","postback":"{\"channel\":3}"}""")
        assertEquals("Chat now" to ChatChannel::class.java, chat.text to chat.nRchannel!!.javaClass)
        // filterChannels drops the options the map disables and keeps the order; with no map it
        // keeps them all.
        assertEquals(listOf(chat), filterChannels(listOf(phone, chat), mapOf(5 to false)))
        assertEquals(listOf(phone, chat), filterChannels(listOf(phone, chat)))

        val article = option("""{"text":"More","kind":"other","type":"postback","postback":"ARTICLE:english,1002"}""")
        assertEquals(QuickOption.PostbackKind.KindArticlePostback, article.getData(QuickOption.DataKey.PostbackKind))
        // This article postback reads as id -1, while the three-part one below gives its last
        // part, 123.
        assertEquals(-1L, article.articleId)
        assertEquals(123L, option("""{"text":"x","kind":"other","postback":"X:Y:123"}""").articleId)
        val feedback = QuickOption("Yes", QuickOption.OptionType.TypeFeedback, QuickOption.OptionKind.KindFeedback, "positive")
        assertEquals("positive", feedback.getData(QuickOption.DataKey.State))
        assertNull(article.getData(QuickOption.DataKey.State))

        // For plain strings, the kind comes first, then the number after the comma, or 0 for a
        // tree postback.
        assertEquals("article" to 345L, "ARTICLE:12,345".postbackKind() to "ARTICLE:12,345".getArticleId())
        assertEquals("tree" to 0L, "CONVERSATION:TREE:5".postbackKind() to "CONVERSATION:TREE:5".getArticleId())
        assertNull("".postbackKind())

        val channel = NRChannel()
        // Maps are written as JSON with a space after each colon and none after commas; an empty
        // map gives {}.
        assertEquals("", channel.getExtraData())
        channel.setExtraData(mapOf("a" to "1", "b" to "2"))
        assertEquals("{\"a\": \"1\",\"b\": \"2\"}", channel.getExtraData())
        channel.setExtraData(emptyMap())
        assertEquals("{}", channel.getExtraData())

        val response = Gson().fromJson("""{"rechanneling":[{"channel":1},{"channel":5,"buttonText":"Call"}]}""", NRChannelsResponse::class.java)
        // Channel 1 without buttonText is labelled Ticket; the other option takes its buttonText.
        assertEquals(listOf("Ticket" to "channel", "Call" to "channel"), response.toQuickOptions().map { it.text to it.kind })
        val faq = Gson().fromJson("""{"title":"Top","data":[{"id":"g","data":[{"label":"One"},{"label":"Two"}]}]}""", FaqDataResponse::class.java)
        // Item labels become persistent options; a response without data gives null.
        assertEquals(listOf("One", "Two"), faq.toStatementResponse().persistentOptions!!.map { it.text })
        assertNull(FaqDataResponse().toStatementResponse())
    }

    @Test
    fun accountsBuildTheirAddressesAndHeaders() {
        // With a host set, the address is the host, /~ and the account name, plus a Referer query
        // ending in mobile. Setting referrer later swaps that last part.
        assertEquals("http://127.0.0.1:9/~demo?Referer=app%2Fcom.welrolix.nanoengine%2FAndroid%2F410%2Fmobile",
            BotAccount("k", "demo").apply { host = "http://127.0.0.1:9" }.baseUri.toString())
        assertEquals("https://acme.kbservice.example/~demo", BotAccount("k", "demo", domain = "acme").baseUri.build().buildUpon().clearQuery().toString())
        val plain = BotAccount("k", "demo", "english", contexts = mapOf("a" to "1", "b" to "2")).apply { referrer = "home" }
        // Without a host or domain, the name becomes the subdomain and no path is added.
        assertEquals("https://demo.kbhosting.example", plain.baseUri.build().buildUpon().clearQuery().toString())
        assertEquals("app/com.welrolix.nanoengine/Android/410/home", plain.referrer)
        assertEquals("a:1,b:2", plain.context)
        plain.entities = arrayOf("name", "orderId")
        plain.initializationEntities = mapOf("lang" to "en")
        // Entity names join with commas, and initialization entities join as key:value pairs.
        assertEquals("name,orderId" to "lang:en", plain.accountEntities.joinToString(BotAccount.MissingEntities) to plain.accountEntities.joinToString(BotAccount.InitializationEntities))

        val token = BotAccount("k", "demo")
        // With no user id, prepareTokenId asks the provider, and the token becomes the user id in
        // both Cookie values.
        token.prepareTokenId { give -> give("t1") }
        assertEquals("t1" to "bc.visitor_token=t1; u=t1", token.userId to token.httpHeaders["Cookie"])
        val preset = BotAccount("k", "demo").apply { userId("u9") }
        // A preset user id skips the provider, which would throw here.
        preset.prepareTokenId { error("not asked when a user id is set") }
        assertEquals("bc.visitor_token=u9; u=u9", preset.httpHeaders["Cookie"])

        val context = RuntimeEnvironment.getApplication()
        // Accounts set up from the same application share one user id.
        val first = BotAccount("k", "demo").apply { applyUserID(context) }
        val second = BotAccount("k", "demo").apply { applyUserID(context) }
        assertEquals(first.userId, second.userId)
        assertEquals("bc.visitor_token=${first.userId}; u=${first.userId}", second.httpHeaders["Cookie"])

        // Two accounts with the same key and name are equal even when their third arguments
        // differ.
        assertEquals(BotAccount("k", "demo"), BotAccount("k", "demo", "other"))
        assertNotEquals(BotAccount("k", "demo"), BotAccount("k", "shop"))
        assertNotEquals(BotAccount("k"), BotAccount("k"))
        assertTrue(BotAccount("k", "demo").equals("k"))
    }

    @Test
    fun sessionsKeepConfigurationsAndExtraData() {
        // Flags and the welcome message are kept as configurations, and the id 12 reads as
        // visitorId 12.
        val session = SessionInfo("12").apply {
            isTextOnly = true
            skipPrechat = true
            welcomeMessage = "1001"
            addExtraData("name" to "Ann")
        }
        assertEquals(listOf(true, true, "1001", 12L), listOf(session.isTextOnly, session.skipPrechat, session.welcomeMessage, session.visitorId))
        assertEquals("Ann", session.getExtraData<String>("name"))
        // Setting visitorId rewrites the string id.
        session.visitorId = 77
        assertEquals("77", session.id)

        val newer = SessionInfo("x").apply { addExtraData("lang" to "en"); addConfigurations("isTextOnly" to false) }
        // softUpdate merges the newer extra data into the old and takes the newer configurations.
        val soft = SessionInfo().apply { addExtraData("name" to "Ann"); softUpdate(newer) }
        assertEquals(mapOf("name" to "Ann", "lang" to "en"), soft.extraData)
        assertFalse(soft.isTextOnly)
        // update replaces instead: only the newer extra data stays and the welcome message is
        // dropped, yet the id stays 77.
        session.update(newer)
        assertEquals(mapOf("lang" to "en"), session.extraData)
        assertNull(session.welcomeMessage)
        assertEquals("77", session.id)
        // Once removed, the configuration reads as false.
        session.removeExtraData("lang")
        session.removeConfiguration("isTextOnly")
        assertTrue(session.extraData.isEmpty() && !session.isTextOnly)
    }
}
