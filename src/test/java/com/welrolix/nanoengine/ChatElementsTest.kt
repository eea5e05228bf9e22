/*
 * Tests conversion of chat statements into chat elements and back, restoring stored elements,
 * history handled through a host-supplied provider, removal of system elements on notification,
 * option handling, list search helpers and JSON output of elements. Two private builders make the
 * shared fixtures. option makes a postback quick option. answer makes a bot answer with timestamp
 * 1000, article 1001, one persistent option, one inline quick option and positive feedback
 * metadata. Each test builds fresh elements from these builders, so the only thing tests share is
 * the fixtures' fixed values.
 */
package com.welrolix.nanoengine

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.welrolix.nanoengine.chatelement.ChatElement
import com.welrolix.nanoengine.chatelement.ChatElementFactory
import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.DatestampHeader
import com.welrolix.nanoengine.chatelement.FeedbackElement
import com.welrolix.nanoengine.chatelement.LocalChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement
import com.welrolix.nanoengine.chatelement.RemovableSystemElement
import com.welrolix.nanoengine.chatelement.StorableChatElement
import com.welrolix.nanoengine.chatelement.SystemChatElement
import com.welrolix.nanoengine.chatelement.clean
import com.welrolix.nanoengine.chatelement.findElement
import com.welrolix.nanoengine.chatelement.findIndexedElement
import com.welrolix.nanoengine.chatelement.findIndexedLastElement
import com.welrolix.nanoengine.history.HistoryHandler
import com.welrolix.nanoengine.history.HistoryItem
import com.welrolix.nanoengine.history.HistoryItemOrigin
import com.welrolix.nanoengine.history.HistoryListener
import com.welrolix.nanoengine.history.HistoryProvider
import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.CarouselChatElement
import com.welrolix.nanoengine.model.MultiAnswerItem
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.IncomingStatement
import com.welrolix.nanoengine.model.conversation.statement.OutgoingStatement
import com.welrolix.nanoengine.model.conversation.statement.PostbackRequest
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.deserializers.ChatElementSerializer
import com.welrolix.sdkcore.model.RemovableSystemStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.model.SystemStatement
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URLClassLoader

@RunWith(RobolectricTestRunner::class)
class ChatElementsTest {

    /**
     * Builds a postback quick option and sets its private postback field by reflection, because
     * the constructor takes no postback. The default value names article 1002, and the conversion
     * test expects postbackArticleId to read that number back.
     */
    private fun option(text: String, kind: String, postback: String? = "ARTICLE:english,1002") =
        QuickOption(text, QuickOption.OptionType.TypePostback, kind).also { o ->
            QuickOption::class.java.getDeclaredField("postback").apply { isAccessible = true }.set(o, postback)
        }

    /**
     * Many assertions below compare against the text, timestamp 1000 and article 1001 set here, so
     * changing them means updating those checks.
     */
    private fun answer() = StatementResponse("Reset it in Settings", 1000L, StatementScope.NanoBotScope).apply {
        articleId = 1001
        // The persistent option has kind other and the quick option has kind inlineChoice.
        // optionElementsAndListHelpers relies on this split when it checks hasOptions for each
        // kind.
        setPersistentOptions(listOf(option("Talk to us", "other")))
        optionsHandler.withQuickOptions(listOf(option("Still locked out", "inlineChoice")))
        feedbackMeta = FeedbackMeta(true, "positive")
    }

    @Test
    fun eachStatementKindGetsItsElement() {
        val removable = ChatElementFactory.create(RemovableSystemStatement(arrayListOf("agent_joined"), "Waiting", null, 5L))
        assertTrue(removable is RemovableSystemElement && removable.notifications() == listOf("agent_joined"))
        // Compares the exact class rather than using is, so a subclass of SystemChatElement would
        // fail here.
        assertTrue(ChatElementFactory.create(SystemStatement("Chat ended")).javaClass == SystemChatElement::class.java)
        // An empty text is enough, because responseType alone selects the carousel element.
        val carousel = StatementResponse("").apply { responseType = StatementResponse.Carousel }
        assertTrue(ChatElementFactory.create(carousel) is CarouselChatElement)
        val options = ChatElementFactory.create(answer()) as OptionsChatElement
        assertEquals(AgentType.Bot to 1001L, options.agentType to options.articleId)
        val incoming = ChatElementFactory.create(IncomingStatement("Hi, I'm Ann", StatementScope.HandoverScope))
        // An incoming HandoverScope statement is expected to give type 2 and a Live agent type,
        // while the bot answer above gives Bot.
        assertEquals(listOf(2, AgentType.Live, StatementScope.HandoverScope), listOf(incoming.type, incoming.agentType, incoming.scope))
        assertTrue(ChatElementFactory.create(OutgoingStatement("hello", StatementScope.NanoBotScope)) is LocalChatElement)

        // The options element goes back to a StatementResponse that keeps its text, article id and
        // persistent option.
        val back = StatementFactory.create(options) as StatementResponse
        assertEquals(listOf("Reset it in Settings", 1001L, "Talk to us"), listOf(back.text, back.articleId, back.persistentOptions!!.single().text))
        assertTrue(StatementFactory.create(LocalChatElement(3L, "hello", StatementScope.NanoBotScope)) is StatementRequest)
        // The postback article id 1002 is expected to come from the number after the comma in the
        // postback string.
        val postback = StatementFactory.create(option("Still locked out", "other")) as PostbackRequest
        assertEquals("ARTICLE:english,1002" to 1002L, postback.postback to postback.postbackArticleId)
    }

    @Test
    fun storedElementsComeBackAsTheyWere() {
        // Status 3 is set before storing, so the restore can be seen to carry the stored value
        // rather than a default.
        val element = ChatElementFactory.create(answer()).apply { status = 3 }
        val restored = ChatElementFactory.create(element as StorableChatElement) as OptionsChatElement
        assertEquals(listOf("Reset it in Settings", 3, 1000L, 1001L), listOf(restored.content, restored.status, restored.timestamp, restored.articleId))
        assertEquals("Talk to us", restored.getPersistentOptions()!!.single().text)
        // On restore, quick options are expected to be dropped while persistent options are kept.
        assertNull(restored.quickOptions)
        assertEquals("positive", restored.feedbackMeta!!.feedbackType)

        // This storageKey is not valid JSON, yet the factory must still return a
        // ContentChatElement, with status -2 and the original timestamp 7.
        val broken = ChatElementFactory.create(object : StorableChatElement {
            override fun getType() = 2
            override fun getTimestamp() = 7L
            override val scope = StatementScope.NanoBotScope
            override val storageKey = "{not json".toByteArray()
            override val storableContent = ""
        }) as ContentChatElement
        assertEquals(-2 to 7L, broken.status to broken.timestamp)

        val feedback = FeedbackElement(answer(), "Yes", "No", "negative")
        val restoredFeedback = ChatElementFactory.create(feedback) as FeedbackElement
        assertEquals(listOf("negative", "Yes", feedback.timestamp), listOf(restoredFeedback.selectedType, restoredFeedback.positiveValue, restoredFeedback.timestamp))

        // The agent type of a stored response follows its scope: HandoverScope gives Live, while
        // the NanoBotScope answer gives Bot.
        val live = StatementResponse("Agent here", 1L, StatementScope.HandoverScope)
        assertEquals(AgentType.Live, (StorableChatElement.StorableFactory.create(live) as ContentChatElement).agentType)
        assertEquals(AgentType.Bot, (StorableChatElement.StorableFactory.create(answer()) as ContentChatElement).agentType)

        // Uses assertSame rather than assertEquals, because each restored scope must be the very
        // same singleton object it was stored with.
        listOf(StatementScope.NanoBotScope, StatementScope.HandoverScope, StatementScope.BoldScope, StatementScope.UnknownScope).forEach { scope ->
            assertSame(scope, (ChatElementFactory.create(LocalChatElement(1L, "hi", scope) as StorableChatElement) as ContentChatElement).scope)
        }
        // A fresh class loader, in which a nested scope is touched before the companion.
        val loader = URLClassLoader(System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }.toTypedArray(), null)
        // The loader's parent is null, so StatementScope and its nested scopes are loaded afresh
        // from the class path. The object reached through the nested class must then equal the one
        // returned by the companion accessor.
        val nanoBot = Class.forName(StatementScope.NanoBotScope::class.java.name, true, loader).getField("INSTANCE").get(null)
        assertSame(nanoBot, Class.forName(StatementScope::class.java.name, true, loader).getMethod("NanoBotScope").invoke(null))
    }

    /**
     * An in-memory HistoryProvider. fetchHistory answers at once with the stored items followed by
     * the fixed items, ignoring quantity and direction. Removals are only recorded by timestamp.
     */
    private class Provider(val items: List<HistoryItem>) : HistoryProvider {
        val stored = mutableListOf<HistoryItem>()
        val removed = mutableListOf<Long>()
        override fun fetchHistory(quantity: Int, older: Boolean, completion: HistoryListener) = completion.onReady(quantity, older, stored + items)
        override fun storeToHistory(item: HistoryItem) { stored += item }
        override fun removeFromHistory(timestampId: Long) { removed += timestampId }
    }

    @Test
    fun historyIsStoredAndLoadedThroughTheHostsProvider() {
        // The fixed item at 1100 holds unparseable content. The loaded result has only the two
        // stored items, so such an item is expected to be left out.
        val provider = Provider(listOf(HistoryItem("{broken", HistoryItemOrigin.INCOMING, 1100L)))
        val handler = HistoryHandler(provider, true)
        val outgoing = handler.toHistoryItem(LocalChatElement(900L, "reset password", StatementScope.NanoBotScope))
        val incoming = handler.toHistoryItem(answer(), AgentType.Bot, 1000L)
        handler.addToHistory(outgoing)
        handler.addToHistory(incoming)
        handler.removeFromHistory(1000L)
        // The provider only records the removal of timestamp 1000, so the incoming item stays in
        // stored and is loaded again below.
        assertEquals(listOf(outgoing, incoming) to listOf(1000L), provider.stored to provider.removed)

        var loaded: List<ChatElement>? = null
        // The provider answers synchronously, and loaded is read straight after this call, so the
        // callback must run before loadChatHistory returns.
        handler.loadChatHistory("demo", 3) { loaded = it }
        // Loaded elements keep their order, contents and timestamps: the outgoing text at 900,
        // then the answer at 1000.
        assertEquals(listOf("reset password" to 900L, "Reset it in Settings" to 1000L), loaded!!.map { it.content to it.timestamp })
        assertTrue(loaded!![0] is LocalChatElement && loaded!![1] is OptionsChatElement)
    }

    @Test
    fun aRemovableSystemElementLeavesOnItsFirstNotification() {
        val element = RemovableSystemElement(arrayListOf("agent_joined"), 42L, "Waiting for an agent", StatementScope.NanoBotScope)
        assertFalse(element.isRemovable())
        val sent = mutableListOf<Notification>()
        val unregistered = mutableListOf<Notifiable>()
        element.onNotify(Notification("agent_joined"), object : DispatchContinuation {
            override fun notify(notification: Notification) { sent += notification }
            override fun unregister(notifiable: Notifiable) { unregistered += notifiable }
        })
        assertTrue(element.isRemovable())
        // The update carries the element's timestamp 42, which identifies which element became
        // removable.
        assertEquals(listOf(Notification("removables_update", 42L)), sent)
        assertSame(element, unregistered.single())
    }

    @Test
    fun optionElementsAndListHelpers() {
        val element = ChatElementFactory.create(answer(), AgentType.Bot)
        assertTrue(element.hasOptions("inlineChoice") && element.hasOptions("other") && !element.hasOptions("channel"))
        // persistInlineOptions appends the inline quick option after the existing persistent one
        // and leaves no quick options behind.
        element.persistInlineOptions()
        assertEquals(listOf("Talk to us", "Still locked out"), element.getPersistentOptions()!!.map { it.text })
        assertFalse(element.hasQuickOptions())
        assertEquals("1001" to "positive", element.elemArticleId to element.elemFeedbackValue)

        val carousel = CarouselChatElement(1L, "Two answers", items = listOf(MultiAnswerItem("A", "a"), MultiAnswerItem("B", "b")))
        assertEquals(listOf("A", "B"), carousel.elemCarouselItems!!.map { it.title })

        // Two elements share timestamp 1: the LocalChatElement at index 0 and the DatestampHeader
        // at index 2.
        val list = arrayListOf<ChatElement>(LocalChatElement(1L, "a", StatementScope.NanoBotScope), element, DatestampHeader(1L))
        // The expected 2 is the last index with timestamp 1, not the first.
        assertEquals(2, list.findElement(1L))
        // The second argument narrows the match. Timestamp 1000 gives index 1, but timestamp 1
        // gives -1 even though it sits at indices 0 and 2.
        assertEquals(1, list.findIndexedLastElement(1000L, 2))
        assertEquals(-1, list.findIndexedLastElement(1L, 2))
        assertSame(element, list.findIndexedElement(1000L)!!.second)
        // clean removes every element that matches the predicate, here both timestamp-1 elements,
        // and keeps the answer.
        list.clean { it.timestamp == 1L }
        assertEquals(listOf<ChatElement>(element), list)
        assertFalse(DatestampHeader(1L).isRemovable())

        // The serializer, registered for OptionsChatElement, writes feedbackMeta while feedback is
        // enabled and omits it once isEnabled is false.
        val gson = GsonBuilder().registerTypeAdapter(OptionsChatElement::class.java, ChatElementSerializer()).create()
        assertTrue((gson.toJsonTree(element) as JsonObject).has("feedbackMeta"))
        element.feedbackMeta!!.isEnabled = false
        assertFalse((gson.toJsonTree(element) as JsonObject).has("feedbackMeta"))
    }
}
