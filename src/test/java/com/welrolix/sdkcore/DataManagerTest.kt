package com.welrolix.sdkcore

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.network.HttpRequest
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    class Answer(val id: String = "", val count: Int = 0)

    private lateinit var server: HttpServer
    private val url get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query ?: ""
            val code = if (query.contains("fail")) 403 else 200
            val body = """{"id":"${exchange.requestHeaders.getFirst("X-Id")}","count":${query.length}}""".toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun <T> fetch(request: HttpRequest, listener: OnDataResponse.Defaults<T>): Boolean {
        var onMain = false
        val wrapped = object : OnDataResponse.Defaults<T>() {
            override val type get() = listener.type
            override fun onResponse(response: Response<T>) { onMain = Looper.myLooper() == Looper.getMainLooper(); listener.onResponse(response) }
            override fun onError(error: NRError) { onMain = Looper.myLooper() == Looper.getMainLooper(); listener.onError(error) }
        }
        DataManager.instance.fetchData(request, wrapped)
        val deadline = System.currentTimeMillis() + 10000
        while (!onMain && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return onMain
    }

    @Test
    fun answersAreParsedForTheListenersTypeAndDeliveredOnTheMainLooper() {
        var answer: Answer? = null
        assertTrue(fetch(HttpRequest(null, "$url/a?x=1", mapOf("X-Id" to "abc")), object : OnDataResponse.Defaults<Answer>() {
            override fun onResponse(response: Response<Answer>) { answer = response.data }
        }))
        assertEquals("abc", answer?.id)
        assertEquals(3, answer?.count)

        var raw: String? = null
        fetch(HttpRequest(null, "$url/a", null), object : OnDataResponse.Defaults<String>() {
            override fun onResponse(response: Response<String>) { raw = response.data }
        })
        assertEquals("""{"id":"null","count":0}""", raw)
    }

    @Test
    fun httpAndConnectionFailuresEndInOnError() {
        val listener = object : OnDataResponse.Defaults<Answer>() {
            override fun onResponse(response: Response<Answer>) {}
            override fun onError(error: NRError) { errors += error }
        }
        fetch(HttpRequest(null, "$url/a?fail", null), listener)
        assertEquals("403", errors.last().reason)
        assertTrue(!errors.last().isServerConnectionNotAvailable)

        server.stop(0)
        fetch(HttpRequest(null, "$url/a", null), listener)
        assertTrue(errors.last().isServerConnectionNotAvailable)
    }

    private val errors = mutableListOf<NRError>()
}
