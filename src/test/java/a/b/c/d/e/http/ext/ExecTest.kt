/*
 * Drives exec and HttpUtils.coverHttp end to end against ApiServer on loopback, checking both what
 * reaches the server and what comes back through HttpCallBack. setUp starts a fresh server through
 * startApiServer, which also seeds the cached login and main url. Extra servers go into more so
 * that tearDown stops them too. Replies arrive on worker threads, so run waits through settle
 * until a callback field is set. Cache keys set through LoginUtil steer the code under test: the
 * encoding mode lists, the url rotation and the login.
 */
package a.b.c.d.e.http.ext

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.utils.HttpUtils
import android.content.ComponentName
import android.os.Looper
import apistub.ApiServer
import co.galrilor.android.commonlib.db.ext.DBU
import co.galrilor.android.commonlib.utils.Preference
import co.galrilor.android.plugin.userdetail.http.getPersonalGradeReq
import co.galrilor.android.plugin.userdetail.http.getUserInfoReq
import co.galrilor.android.plugin.userdetail.http.setNickNameReq
import co.galrilor.android.plugin.userdetail.model.LevelDataResult
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.android.test.login.LoginUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The HTTP core through the real OkHttp client against the API server stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class ExecTest {
    /**
     * Replaced before every test; its received list gives the ac, mode and params of each request,
     * with the newest last.
     */
    private lateinit var server: ApiServer
    /**
     * Servers a test starts on top of server; tearDown stops each of them.
     */
    private val more = ArrayList<ApiServer>()
    private val app get() = RuntimeEnvironment.getApplication()

    /** What exec hands back (on a worker thread). */
    private class Got : HttpCallBack.Stub() {
        // Written on a worker thread and read on the test thread, hence @Volatile on all three.
        @Volatile var ok: String? = null
        @Volatile var fail: String? = null
        @Volatile var page40000: String? = null
        override fun onSuccess(reqObj: String?, res: String) { ok = res }
        override fun onFail(reqObj: String?, errorString: String) { fail = errorString }
        override fun on40000Page(reqObj: String) { page40000 = reqObj }
        // True once any one of the three callbacks has fired; run polls this.
        val done get() = ok != null || fail != null || page40000 != null
        // Parses the success body and throws if onSuccess never ran, so use it only where a
        // success is expected.
        val msg get() = json(ok!!)["msg"].asInt
    }

    @Before fun setUp() { server = startApiServer() }

    @After fun tearDown() { server.stop(); more.forEach { it.stop() } }

    /**
     * Starts the request and fails the test with "no answer" if no callback fires within settle's
     * default of about 10 s.
     */
    private fun run(bx: BXRequest): Got = Got().also { got ->
        exec(bx, got)
        assertTrue("no answer", settle({ got.done }))
    }

    /**
     * Stores the urls as a JSON array of quoted strings, e.g. rotation("a", "b", index = "1")
     * stores ["a","b"], together with the main url and its index, both empty unless given.
     */
    private fun rotation(vararg urls: String, main: String = "", index: String = "") {
        LoginUtil.setCacheValue("Url-url-main-list", urls.joinToString(",", "[", "]") { "\"$it\"" })
        LoginUtil.setCacheValue("Url-url-main", main)
        LoginUtil.setCacheValue("Url-url-main-index", index)
    }

    /** A loopback url nothing listens on: a port that was just closed. */
    private fun deadUrl() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { "http://127.0.0.1:${it.localPort}" }

    @Test
    fun execGetsTheUserInfoAsPersonInfoPresenterCallsIt() {
        val got = run(getUserInfoReq())
        assertEquals(0, got.msg)
        val data = json(got.ok!!)["data"].asJsonObject
        assertEquals(server.account.nickname, data["nickname"].asString)
        assertEquals(server.account.email, data["email"].asString)
        // single() also proves that exactly one request reached the server.
        assertEquals("GetUserCentreInfo", server.received.single().ac)
    }

    @Test
    fun coverHttpHandsTheLevelToTheMainThreadAsLevelPresenterCallsIt() {
        var level: LevelDataResult? = null
        var onMain = false
        // onSuccess records whether it ran on the main looper; settle idles that looper so the
        // posted callback can run.
        HttpUtils.coverHttp<LevelDataResult>(null, getPersonalGradeReq(),
            onSuccess = { level = it; onMain = Looper.getMainLooper().isCurrentThread },
            onFail = {}, on40000Page = {})
        assertTrue(settle({ level != null }))
        assertTrue(onMain)
        assertEquals(0, level!!.msg)
        assertEquals(listOf(2, 3, 1530), level!!.data!!.run { listOf(vip, nextVip, exp) })
    }

    @Test
    fun paramsAreSentInMode1ByDefaultAndInMode2AsTheOssSettingsChoose() {
        // Sends bx, expects msg 0 and returns the encoding mode that the server saw for it.
        fun mode(bx: BXRequest = getUserInfoReq()): Int {
            assertEquals(0, run(bx).msg)
            return server.received.last().mode
        }
        assertEquals(1, mode())
        // With the global mode set to 2, a request without its own listing goes in mode 2.
        LoginUtil.setCacheValue("Other-oss-encode_conf-mode", "2")
        // Even in mode 2 the server still reads SignType 3, the uid and the ac, and it applies the
        // new nickname.
        assertEquals(2, mode(setNickNameReq("新的昵称")))
        assertEquals("新的昵称", server.account.nickname)
        server.received.last().params.let {
            assertEquals("3", it["SignType"])
            assertEquals(server.account.uid, it["uid"])
            assertEquals("updateUserNickname", it["ac"])
        }
        // With mode 2 global, an ac listed in m1CodeAc goes back to mode 1, while
        // getPersonalGradeReq, which is not listed, stays in mode 2.
        LoginUtil.setCacheValue("Other-oss-encode_conf-m1CodeAc", "GetUserCentreInfo,GetUserExpTradLog")
        assertEquals(1, mode())
        assertEquals(2, mode(getPersonalGradeReq()))
        LoginUtil.setCacheValue("Other-oss-encode_conf-mode", "1")
        LoginUtil.setCacheValue("Other-oss-encode_conf-m1CodeAc", "")
        // The reverse case: with mode 1 global, this list sends getPersonalGradeReq in mode 2
        // while getUserInfoReq stays in mode 1.
        LoginUtil.setCacheValue("Other-oss-encode_conf-m2CodeAc", "GetUserEventRiseInfo")
        assertEquals(2, mode(getPersonalGradeReq()))
        assertEquals(1, mode())
    }

    @Test
    fun msg40000ClearsTheLoginAndCallsOn40000Page() {
        // The server rejects this token; the code then empties token and session key, keeps uid,
        // and hands the message to on40000Page.
        LoginUtil.setCacheValue("User-token", "stale")
        val got = run(getUserInfoReq())
        assertEquals("登录超时，请重新登录！", got.page40000)
        // The default "x" shows that the value read back is a stored empty string, not the
        // fallback.
        assertEquals("", LoginUtil.getCacheValue("User-token", "x"))
        assertEquals("", LoginUtil.getCacheValue("User-session_key", "x"))
        assertEquals(server.account.uid, LoginUtil.getCacheValue("User-uid"))
    }

    @Test
    fun msg40020OpensTheIpPageThroughRePlugin() {
        // The server answers msg 40020 with this ip data.
        server.blockIp(mapOf("ip" to "10.1.2.3"))
        assertEquals("您所在的IP受限", run(getUserInfoReq()).fail)
        // Beyond onFail, the code starts NotIpActivity in another package, with the reply data as
        // JSON in the data extra and a come extra.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName("a.b.c.d.e.ip", "a.b.c.d.e.ip.NotIpActivity"), started.component)
        assertEquals("10.1.2.3", json(started.getStringExtra("data")!!)["ip"].asString)
        assertEquals("plutin-check", started.getStringExtra("come"))
    }

    @Test
    fun msg45000CachesTheMaintenanceAndOpensItsPage() {
        // The service url is passed with a trailing slash and space: the cached copies are stored
        // without them, while the raw JSON keeps them.
        server.startMaintenance("2026-01-01 02:00", "2026-01-01 04:00", "https://svc.example/ ")
        // The callback isn't awaited here; the test waits for the activity start instead.
        exec(getUserInfoReq(), Got())
        assertTrue(settle({ shadowOf(app).peekNextStartedActivity() != null }))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("co.galrilor.android.plugin.movable.anomaly.MaintainActivity", started.component!!.className)
        assertEquals("2026-01-01 02:00 - 2026-01-01 04:00", started.getStringExtra("data"))
        // Each value is checked both in the LoginUtil cache and in the key-value table; the
        // service url sits under a different key in each.
        val kv = DBU.daoKeyValue()!!.fetchDao()!!
        for ((key, dbKey, value) in listOf(
            Triple("System-service_url", "check-sysInfo-service_url", "https://svc.example"),
            Triple("check-maintain-btime", "check-maintain-btime", "2026-01-01 02:00"),
            Triple("check-maintain-etime", "check-maintain-etime", "2026-01-01 04:00"))) {
            assertEquals(value, LoginUtil.getCacheValue(key))
            assertEquals(value, kv.queryForId(dbKey).value)
        }
        assertEquals("https://svc.example/ ", json(kv.queryForId("check-maintain-jsondata").value)["service_url"].asString)
    }

    @Test
    fun theBaseUrlIsUrlMainElseTheRotationElseTheSavedTempUrl() {
        // A second server, so the test can tell which of the two a request reached.
        val other = ApiServer().start().also { more += it }
        // Returns the only server whose received count grew during one request; single() fails if
        // both grew or neither did.
        fun served(): ApiServer {
            val before = listOf(server, other).map { it.received.size }
            assertEquals(0, run(getPersonalGradeReq()).msg)
            return listOf(server, other).filterIndexed { i, s -> s.received.size > before[i] }.single()
        }
        // A main url that is set wins over the rotation and its index.
        rotation(server.baseUrl, "${other.baseUrl}/", main = server.baseUrl, index = "1")
        assertEquals(server, served())
        // Without a main url the entry after the stored index is used, wrapping round (index 0
        // picks other, index 1 picks server), and the choice is saved as the main url without its
        // trailing slash, as its index and as temp-url-main.
        rotation(server.baseUrl, "${other.baseUrl}/", index = "0")
        assertEquals(other, served())
        assertEquals(other.baseUrl, LoginUtil.getCacheValue("Url-url-main"))
        assertEquals("1", LoginUtil.getCacheValue("Url-url-main-index"))
        assertEquals(other.baseUrl, Preference.spGetString("temp-url-main", ""))
        rotation(server.baseUrl, other.baseUrl, index = "1")
        assertEquals(server, served())
        assertEquals("0", LoginUtil.getCacheValue("Url-url-main-index"))
        // With neither main url nor list, temp-url-main from Preference is the fallback.
        LoginUtil.setCacheValue("Url-url-main", "")
        LoginUtil.setCacheValue("Url-url-main-list", "")
        Preference.spSetString("temp-url-main", other.baseUrl)
        assertEquals(other, served())
        // With all three empty there is no base url, and the request fails with ExtStr.err_1.
        LoginUtil.setCacheValue("Url-url-main", "")
        Preference.spSetString("temp-url-main", "")
        assertEquals(ExtStr.err_1, run(getPersonalGradeReq()).fail)
    }

    @Test
    fun aDeadUrlMovesToTheNextOfTheRotationOnlyWithTheRetryBitAndUpToTryCount() {
        // Three different closed ports.
        val dead = List(3) { deadUrl() }
        // getUserInfoReq has the retry bit 0x04
        rotation(dead[0], server.baseUrl, main = dead[0], index = "0")
        // The dead main url fails, the retry moves on to server, and server is saved as the main
        // url.
        assertEquals(0, run(getUserInfoReq()).msg)
        assertEquals(server.baseUrl, LoginUtil.getCacheValue("Url-url-main"))
        // getPersonalGradeReq hasn't
        rotation(dead[0], server.baseUrl, main = dead[0], index = "0")
        // Without the retry bit the first failure ends the request, and the main url stays on the
        // dead one.
        assertEquals(ExtStr.err_1, run(getPersonalGradeReq()).fail)
        assertEquals(dead[0], LoginUtil.getCacheValue("Url-url-main"))
        // tryCount (3) tries in all: three dead urls before the live one fail, a fourth try reaches it
        rotation(*dead.toTypedArray(), server.baseUrl, main = dead[0], index = "0")
        // All three tries land on dead urls, so the request fails.
        assertEquals(ExtStr.err_1, run(getUserInfoReq()).fail)
        rotation(*dead.toTypedArray(), server.baseUrl, main = dead[0], index = "0")
        // The fourth try reaches server; 2 counts this request and the first one of this test, the
        // only two that reached it.
        assertEquals(0, run(getUserInfoReq().apply { tryCount = 4 }).msg)
        assertEquals(2, server.received.size)
        // a url answering 5xx moves on like a dead one; one answering 404 fails (before: no callback at all)
        val broken = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(502, -1); it.close() }
            start()
        }
        try {
            val b = "http://127.0.0.1:${broken.address.port}"
            rotation(b, server.baseUrl, main = b, index = "0")
            assertEquals(0, run(getUserInfoReq()).msg)
        } finally {
            broken.stop(0)
        }
        // The only url in play is a path that server does not serve, and there is nothing to move
        // on to.
        rotation(server.baseUrl, main = "${server.baseUrl}/gone", index = "0")
        assertEquals(ExtStr.err_1, run(getUserInfoReq()).fail)
    }

    @Test
    fun withoutBit0x01ASuccessfulReplyIsHandedOnAsItIs() {
        // Clears only bit 0x01 and keeps the other flags of getUserInfoReq.
        val got = run(getUserInfoReq().apply { reqFlag = reqFlag and 0x01.inv() })
        assertEquals(0, got.msg)
        assertEquals(server.account.nickname, json(got.ok!!)["data"].asJsonObject["nickname"].asString)
    }

    @Test
    fun userParamsGoOnlyWithBit0x10AndACachedLoginPublicParamsOnlyWithBit0x08() {
        // Sends a bare request with only ac and the given flags, and returns the params the server
        // received.
        fun sent(flag: Int): Map<String, String> {
            run(BXRequest().apply { reqFlag = flag; paramMap = hashMapOf("ac" to "GetUserCentreInfo") })
            return server.received.last().params
        }
        val user = mapOf("uid" to server.account.uid, "token" to server.account.token, "sessionkey" to server.account.sessionKey)
        // edition comes from check-app-versionName, set on the next line; the other three are the
        // values the code sends in this environment.
        val public = mapOf("net_type" to "Un", "client_type" to "2", "edition" to "2.3.1", "isHost" to "1")
        LoginUtil.setCacheValue("check-app-versionName", "2.3.1")
        // 0x1B is 0x10|0x08|0x02|0x01, so both user and public params go.
        assertEquals(user + public + ("ac" to "GetUserCentreInfo"), sent(0x1B))
        // 0x13 lacks 0x08, so no public params go.
        assertEquals(user + ("ac" to "GetUserCentreInfo"), sent(0x13))
        // without the user params the server answers 40000, which clears the cached login
        assertEquals(public + ("ac" to "GetUserCentreInfo"), sent(0x0B))
        assertEquals("", LoginUtil.getCacheValue("User-token"))
        // With token and session key now empty, 0x10 adds none of the three user params, even
        // though uid is still cached.
        assertEquals(public + ("ac" to "GetUserCentreInfo"), sent(0x1B))
    }

    private companion object {
        /**
         * Parses a whole body as one JSON object and throws if it isn't one.
         */
        fun json(s: String): JsonObject = JsonParser.parseString(s).asJsonObject
    }
}
