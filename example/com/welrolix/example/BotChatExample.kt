/*
 * Runs the engine's public calls one after another and prints each answer. Every callback, the
 * chat listener's and the article callback's alike, writes into the one result field. await clears
 * that field, starts a call and drives the main looper until the field is filled. So the calls
 * must run one at a time and in this order: the conversation first, then the questions, then the
 * option and the article taken from the first answer.
 */
package com.welrolix.example

import android.os.Looper
import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.bot.BotChat
import com.welrolix.nanoengine.bot.BotChatListener
import com.welrolix.nanoengine.model.ArticleResponse
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What a host app does with the engine: a BotChat on an account pointed at the bot service
 * (-Dbot.host, the stand-in in stubs/ here), a conversation, two questions, an option chosen and
 * an article fetched. Robolectric is the Android host, so this runs as a JUnit class.
 */
@RunWith(RobolectricTestRunner::class)
class BotChatExample {

    /**
     * Null means no answer yet, so await returns null once its ten-second limit passes.
     */
    private var result: Any? = null

    private val listener = object : BotChatListener {
        override fun conversationIdUpdated(conversationId: String) { result = conversationId }
        override fun onResponse(response: StatementResponse) { result = response }
        override fun onError(error: NRError) { result = error }
    }

    /** Starts a call and pumps the main looper until its answer arrives. */
    private fun await(call: () -> Unit): Any? {
        result = null
        call()
        val deadline = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < deadline) {
            // Callbacks posted to the main looper only run when it is idled here; DataManager
            // posts its results this way.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    /**
     * A statement answer prints as its text and its quick options' texts, or an empty list when it
     * has none. Anything else, such as an NRError, prints as itself.
     */
    private fun show(answer: Any?) = (answer as? StatementResponse)?.run {
        "$text ${quickOptions?.map { it.text } ?: emptyList()}"
    } ?: "$answer"

    @Test
    fun run() {
        // The host comes from -Dbot.host and stays null when that property is unset.
        val account = BotAccount("demo-key", "demo", "english").apply { host = System.getProperty("bot.host") }
        val chat = BotChat(account)
        chat.setBotChatListener(listener)

        println("conversation: ${await { chat.initConversation() }}")

        val matched = await { chat.postStatement(StatementRequest("How do I reset my password?")) }
        println("answer: ${show(matched)}")
        println("answer: ${show(await { chat.postStatement(StatementRequest("Where is the moon?")) })}")

        // The cast and !! throw unless the first question's answer came with quick options.
        val option = (matched as StatementResponse).quickOptions!!.first()
        println("option '${option.text}': ${show(await { chat.postStatement(StatementFactory.create(option)) })}")

        val article = await {
            chat.getArticle(matched.articleId, object : OnDataResponse.Defaults<ArticleResponse>() {
                override fun onResponse(response: Response<ArticleResponse>) { result = response.data }
                override fun onError(error: NRError) { result = error }
            })
        } as ArticleResponse
        println("article ${article.id}: ${article.title} - ${article.body} channels: ${article.channels.map { "${it.channelTypeName}(${it.javaClass.simpleName}) ${it.text}" }}")
    }
}
