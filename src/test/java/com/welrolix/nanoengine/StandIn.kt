package com.welrolix.nanoengine

import android.os.Looper
import com.welrolix.nanoengine.bot.BotAccount
import com.welrolix.nanoengine.bot.BotChatListener
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.BotServer

/** Pumps the main looper until [done] holds (10 seconds at most), as the Android host runs it. */
fun pumpUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * Starts the bot service's stand-in for each test, points accounts at it, and waits for answers
 * by pumping the main looper, as the Android host would run them.
 */
abstract class StandIn {

    lateinit var server: BotServer

    @Before
    fun startStandIn() {
        server = BotServer(0, "stubs/kb.json")
    }

    @After
    fun stopStandIn() = server.stop()

    fun account(apiKey: String = "demo-key", kb: String = "english") =
        BotAccount(apiKey, "demo", kb).apply { host = server.address() }

    /** Receives every answer, error and conversation id, as a chat view would. */
    class Received : BotChatListener {
        val results = mutableListOf<Any>()
        override fun conversationIdUpdated(conversationId: String) { results += conversationId }
        override fun onResponse(response: StatementResponse) { results += response }
        override fun onError(error: NRError) { results += error }
    }

    /** Runs [call] with a listener and returns the first thing it receives. */
    fun await(call: (Received) -> Unit): Any? {
        val received = Received()
        call(received)
        pumpUntil { received.results.isNotEmpty() }
        return received.results.firstOrNull()
    }

    /** A data listener that keeps its data, or its error. */
    inline fun <reified T : Any> awaitData(call: (OnDataResponse<T>) -> Unit): Any? {
        var result: Any? = null
        call(object : OnDataResponse.Defaults<T>() {
            override val type get() = T::class.javaObjectType
            override fun onResponse(response: Response<T>) { result = response.data }
            override fun onError(error: NRError) { result = error }
        })
        pumpUntil { result != null }
        return result
    }
}
