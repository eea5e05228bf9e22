package com.welrolix.nanoengine

import android.graphics.Bitmap
import android.os.AsyncTask
import com.welrolix.nanoengine.bot.BotChat
import com.welrolix.nanoengine.bot.BotEventParams
import com.welrolix.nanoengine.bot.BotQueryEventParams
import com.welrolix.nanoengine.bot.EventTrackerImp
import com.welrolix.nanoengine.model.conversation.statement.ArticleMeta
import com.welrolix.nanoengine.model.conversation.statement.InputMethod
import com.welrolix.nanoengine.model.conversation.statement.InputSource
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.network.GetHttpImageTask
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class TrackingAndModelsTest : StandIn() {

    @Test
    fun eventsAreTrackedThroughTheStandInAndErrorRepliesLogged() {
        val chat = BotChat(account())
        assertEquals(10, chat.botEventTrackerHandler.events!!.size)
        assertFalse(chat.botEventTrackerHandler.events!!["KEY - First Query to Bot Sent"]!!.isTracked)
        chat.botEventTrackerHandler.onSamplingLevelChanged(0.25f)
        assertEquals(0.25f, chat.botEventTrackerHandler.samplingLevel)

        val event = BotQueryEventParams().apply { answerCount = "2"; from = "bot"; from = null; to = "user"; kbLanguage = "en" }
        assertEquals(mapOf("eventName" to "MESSAGE - Bot Query", "answerCount" to "2", "from" to "bot", "to" to "user", "KBLanguage" to "en"), event.params)
        EventTrackerImp().trackEvent(event.params + ("baseUri" to chat.account.baseUri))
        pumpUntil { server.recorded.isNotEmpty() }
        assertEquals("api/analytics/v1/track/event" to "2", server.recorded.single().let { it["_path"] to it["answerCount"] })

        EventTrackerImp().trackEvent(BotEventParams("x").params.minus("eventName") + ("baseUri" to chat.account.baseUri))
        pumpUntil { ShadowLog.getLogsForTag("eventTracking").any { it.msg.contains("eventName is missing") } }
        assertTrue(ShadowLog.getLogsForTag("eventTracking").any { it.type == android.util.Log.ERROR && it.msg.contains("eventName is missing") })
    }

    @Test
    fun tasksRunAfterTheirDelayWhereAskedUnlessCancelled() {
        var pool: Thread? = null
        TasksExecutor.execute({ pool = Thread.currentThread() }, 20, false)
        var main: Thread? = null
        TasksExecutor.execute({ main = Thread.currentThread() }, 0, true)
        pumpUntil { pool != null && main != null }
        assertNotSame(Thread.currentThread(), pool)
        assertSame(Thread.currentThread(), main)

        var ran = false
        TasksExecutor.executeRunnable({ ran = true }, 300, false)!!.cancel()
        Thread.sleep(500)
        assertFalse(ran)
    }

    @Test
    fun inputMethodsNameTrackAndCombine() {
        val typedVoice = InputMethod.Voice + InputMethod.ManuallyTyped
        assertEquals(35, typedVoice.type)
        assertEquals("ConversationVoice" to "typed message", typedVoice.name to typedVoice.trackingForm)
        assertEquals("BotAutoComplete" to "auto-complete", InputMethod.Autocomplete.name to InputMethod.Autocomplete.trackingForm)
        assertEquals(InputMethod.ManuallyTyped, InputMethod.None + InputMethod.ManuallyTyped)
        assertEquals(InputMethod.Voice, InputMethod.ManuallyTyped + InputMethod.Voice)
        assertEquals(InputSource.autocomplete, InputMethod.Autocomplete.toInputSource())
        assertEquals(InputSource.voice, InputMethod.Voice.toInputSource())
    }

    @Test
    fun olderOptionModelsReadTheirJson() {
        val option = QuickOption("""{"text":"Yes","kind":"wasHelpful","type":"postback","postback":"p1","trackEvent":{"a":1}}""")
        assertEquals(listOf("Yes", NRQuickOptionKind.wasHelpful, NRQuickOptionType.postback, "p1"),
            listOf(option.text, option.kind, option.type, option.postback))
        assertEquals(1, option.trackEvent!!.getInt("a"))
        assertEquals(NRQuickOptionKind.unkonown, QuickOption("{}").kind)
        assertEquals(NRQuickOptionKind.unkonown, QuickOption("""{"kind":"survey"}""").kind)
        assertNull(BaseEvent("not json").text)

        val carousel = CarouselQuickOption().apply { text = "Shoes"; setKind(NRQuickOptionKind.carousel); setImage("https://img.example/1.png") }
        val copy = CarouselQuickOption(carousel.inJson().toString())
        assertEquals(listOf("Shoes", NRQuickOptionKind.carousel, "https://img.example/1.png", null),
            listOf(copy.text, copy.kind, copy.image, copy.description))

        val wrapper = object : NRJSONWrapper(JSONObject("""{"id":"7"}""")) {
            fun id() = valueForKey("id")
            fun missing() = valueForKey("missing")
        }
        assertEquals("7" to null, wrapper.id() to wrapper.missing())
    }

    @Test
    fun olderResponseAndRequestModels() {
        val response = StatementResponse("Hello").apply { missingEntities = arrayListOf("name") }
        val older = NRConversationResponse(response)
        assertArrayEquals(arrayOf("name"), older.missingEntities)
        assertEquals("Hello", JSONObject(older.toJSON()).getString("text"))

        val info = PersonalInfoRequest("balance", arrayOf("account:main", "ButtonText:Show"))
        assertEquals(mapOf("account" to "main", "ButtonText" to "Show"), info.userInfo)
        assertNull(info.methodArgs)
        val args = PersonalInfoRequest("call", arrayOf("a:b", "plain"))
        assertArrayEquals(arrayOf("a:b", "plain"), args.methodArgs)
        assertNull(args.userInfo)

        val meta = ArticleMeta(ArticleMeta.ArticleVisibility.online or ArticleMeta.ArticleVisibility.supportCenter)
        assertTrue(meta.hasVisibility(ArticleMeta.ArticleVisibility.supportCenter))
        assertFalse(meta.hasVisibility(ArticleMeta.ArticleVisibility.search or ArticleMeta.ArticleVisibility.supportCenter))
    }

    @Test
    fun anImageIsDecodedThroughTheHostsConnectionHandler() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        var image: Bitmap? = null
        var failures = 0
        val listener = object : GetHttpImageTask.HttpBitmapResponse {
            override fun success(result: Bitmap) { image = result }
            override fun error() { failures++ }
        }
        GetHttpImageTask("https://img.example/1.png", listener).execute({ url, _ -> if (url.path == "/1.png") png else null })
        pumpUntil { image != null }
        assertEquals(3 to 2, image!!.width to image!!.height)

        GetHttpImageTask("https://img.example/2.png", listener).execute({ _, _ -> null })
        pumpUntil { failures == 1 }
        assertEquals(1, failures)

        // A malformed url is reported once, and the task ends without the handler failing on it.
        val malformed = GetHttpImageTask("not a url", listener).execute({ url, _ -> url.path.toByteArray() })
        pumpUntil { malformed.status == AsyncTask.Status.FINISHED }
        assertEquals(false to 2, malformed.isCancelled to failures)
    }
}
