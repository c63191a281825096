/*
 * Runs ApiClient against a local HttpServer that records each request's path and its Cookie and
 * currency headers. The server answers every path with a cookie_id cookie, a userid header of 0
 * and a code 200 body. Before each test the store and the cookie jar are cleared and
 * aliprice.server is set to the server's address; after each test the property is cleared and the
 * server stopped. sha1 gives the lowercase hex digest that jsonSing's signatures are compared
 * with.
 */
package com.peldator.aliprice.http

import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.utils.SpUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: HttpServer
    private val requests = mutableListOf<Map<String, String?>>()

    @Before
    fun startServer() {
        SpUtils.clearSp()
        // The jar outlives the test's Application under Robolectric: give it this test's one, as the app start would.
        ApiClient.cookieJars = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(ALiPrice.inst))
        ApiClient.cookieJars.clear()
        // Port 0 lets the system pick a free port, read back from server.address for the property;
        // a backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(mapOf("path" to exchange.requestURI.path, "cookie" to exchange.requestHeaders.getFirst("Cookie"),
                "currency" to exchange.requestHeaders.getFirst("currency")))
            exchange.responseHeaders.add("Set-Cookie", "cookie_id=abc; Max-Age=3600; Path=/")
            exchange.responseHeaders.add("userid", "0")
            val body = """{"code":200,"errMsg":"","data":{}}""".toByteArray()
            // Sends the exact body length, so the client reads that many bytes and the exchange
            // closes cleanly.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("aliprice.server", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        System.clearProperty("aliprice.server")
        server.stop(0)
    }

    private fun sha1(text: String) =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun signsDataAndTimeAndThenTheCookieIdTheServerSet() {
        // The signed text joins data, then t, then the key with &, so {"a":1} at time 123 signs
        // "data={"a":1}&t=123&key=…"; null data leaves out the data part.
        assertEquals(sha1("data={\"a\":1}&t=123&key=YOUR_API_SIGN_KEY"), ApiClient.jsonSing("{\"a\":1}", 123))
        assertEquals(sha1("t=123&key=YOUR_API_SIGN_KEY"), ApiClient.jsonSing(null, 123))

        // One call is enough for the jar to store the server's cookie_id; from then on, the signed
        // text begins with cookie_id=abc.
        runBlocking { ApiClient.instance.checkUpdate() }

        assertEquals(sha1("cookie_id=abc&data={\"a\":1}&t=123&key=YOUR_API_SIGN_KEY"), ApiClient.jsonSing("{\"a\":1}", 123))
    }

    @Test
    fun interceptorsSendTheSettingsStoreAndResendCookiesAndDropTheUserTheServerDoesNotKnow() {
        // The stored currency_name is sent in the currency header.
        SpUtils.putValue("currency_name", "EUR")
        SpUtils.putValue("userInfo", "{\"username\":\"ann\"}")

        runBlocking {
            ApiClient.instance.checkUpdate()
            ApiClient.instance.checkUpdate()
        }

        assertEquals("/api.price-tracker.example/v2/Install/update", requests[0]["path"])
        assertEquals("EUR", requests[0]["currency"])
        // The first call goes out with no Cookie header; the second sends back the cookie that the
        // first answer set.
        assertEquals(listOf(null, "cookie_id=abc"), requests.map { it["cookie"] })
        // The user stored before the calls is dropped once the server answers with userid 0.
        assertFalse(ALiPrice.inst.isLogin())
    }
}
