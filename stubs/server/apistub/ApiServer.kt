// Stands in for the platform's user-centre HTTP API server, which can't be had here: a small
// in-process server that answers the app's requests from in-memory state, for the tests and
// for the app's start class.
package apistub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * POST <baseUrl>/request/<ac> with the form field p (mode 1 or mode 2, see [ParamCodec]) answers
 * {"msg":…,"param":…,"data":…} (always HTTP 200). GET <baseUrl>/<website>/Uploads/user/<name>
 * serves an uploaded head image. Listens on 127.0.0.1 only; port 0 takes any free port, bound
 * when the object is made, so [baseUrl] is known before [start].
 */
class ApiServer @JvmOverloads constructor(
    port: Int = 0,
    xorKey: String = "YOUR_XOR_KEY",
    signKey: String = "YOUR_SIGN_KEY",
    aesKey: String = "YOUR_AES_KEY_16B",
    /** Path segment before /Uploads/user/ (the app's System-website). */
    val website: String = "site"
) : Closeable {

    /** One decoded request, as the server saw it (mode 1 or 2). */
    class Received(val ac: String, val mode: Int, val params: Map<String, String>)

    private val codec = ParamCodec(xorKey, signKey, aesKey)
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val http: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    val port: Int get() = http.address.port
    val baseUrl: String = "http://127.0.0.1:${http.address.port}"

    private val seed = Seed.load()
    val account: Account = seed.account
    val levels: MutableList<Level> = CopyOnWriteArrayList(seed.levels)
    val tasks: MutableList<TaskDef> = CopyOnWriteArrayList(seed.tasks)
    val rules: MutableList<String> = CopyOnWriteArrayList(seed.rules)
    val growthLog: MutableList<GrowthEntry> = CopyOnWriteArrayList(seed.growthLog)
    val rewardLog: MutableList<RewardEntry> = CopyOnWriteArrayList(seed.rewardLog)
    /** Uploaded head images by file name. */
    val images: MutableMap<String, ByteArray> = ConcurrentHashMap()
    /** Every request whose p decoded, in arrival order. */
    val received: MutableList<Received> = CopyOnWriteArrayList()
    @Volatile var pageSize = 10

    @Volatile private var maintenance: JsonObject? = null
    @Volatile private var ipBlock: JsonElement? = null
    @Volatile private var held: CountDownLatch? = null
    private var uploads = 0
    private var started = false

    init {
        http.createContext("/") { ex -> handle(ex) }
    }

    fun start(): ApiServer {
        synchronized(lock) {
            if (!started) { http.start(); started = true }
        }
        return this
    }

    /** Frees the port; a stopped server can't be started again. */
    fun stop() = http.stop(0)

    override fun close() = stop()

    /** Test switch: every request answers 45000 with data {btime, etime, service_url} until [stopMaintenance]. */
    fun startMaintenance(btime: String, etime: String, serviceUrl: String = "") {
        maintenance = JsonObject().apply {
            addProperty("btime", btime)
            addProperty("etime", etime)
            addProperty("service_url", serviceUrl)
        }
    }

    fun stopMaintenance() { maintenance = null }

    /** Test switch: every request answers 40020 with [data] as its data until [unblockIp]. */
    @JvmOverloads
    fun blockIp(data: Map<String, Any?> = mapOf("ip" to "127.0.0.1", "address" to "本地")) {
        ipBlock = gson.toJsonTree(data)
    }

    fun unblockIp() { ipBlock = null }

    /** Test switch: requests get no reply (a slow network) until [release]. */
    fun hold() { held = CountDownLatch(1) }

    fun release() { held?.countDown(); held = null }

    /** The URL the app shows a stored head image from. */
    fun imageUrl(name: String) = "$baseUrl/$website/Uploads/user/$name"

    // ------------------------------------------------------------------ HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path ?: "/"
            val imagePrefix = "/$website/Uploads/user/"
            when {
                path == "/request" || path.startsWith("/request/") -> {
                    if (ex.requestMethod != "POST") return send(ex, 405, "text/plain", "POST only".toByteArray())
                    held?.await()
                    val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val pathAc = path.removePrefix("/request").trim('/').ifEmpty { null }
                    val reply = synchronized(lock) { answer(pathAc, parseForm(body)) }
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
                }
                path.startsWith(imagePrefix) && ex.requestMethod in setOf("GET", "HEAD") -> {
                    val bytes = images[path.removePrefix(imagePrefix)]
                    if (bytes == null) send(ex, 404, "text/plain", "not found".toByteArray())
                    else send(ex, 200, "image/jpeg", bytes)
                }
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            try { send(ex, 500, "text/plain", e.toString().toByteArray()) } catch (ignored: Exception) { }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        if (ex.requestMethod == "HEAD") {
            ex.sendResponseHeaders(code, -1)
        } else {
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    private fun parseForm(body: String): Map<String, String> {
        val form = LinkedHashMap<String, String>()
        for (piece in body.split('&')) {
            if (piece.isEmpty()) continue
            val eq = piece.indexOf('=')
            val k = if (eq < 0) piece else piece.substring(0, eq)
            val v = if (eq < 0) "" else piece.substring(eq + 1)
            form[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
        return form
    }

    // ------------------------------------------------------------------ the API

    private fun reply(msg: Int, param: String, data: Any?): JsonObject = JsonObject().apply {
        addProperty("msg", msg)
        addProperty("param", param)
        add("data", if (data == null) JsonNull.INSTANCE else gson.toJsonTree(data))
    }

    private fun ok(data: Any?) = reply(MSG_OK, "成功", data)
    private fun fail(param: String) = reply(MSG_FAIL, param, null)
    private fun bad(param: String) = reply(MSG_BAD_PARAM, param, null)

    private fun answer(pathAc: String?, form: Map<String, String>): JsonObject {
        maintenance?.let { return reply(MSG_MAINTENANCE, "系统维护中", it) }
        ipBlock?.let { return reply(MSG_IP_BLOCKED, "您所在的IP受限", it) }

        val p = form["p"] ?: return bad("参数错误")
        val params = when (val d = codec.decode(p)) {
            is ParamCodec.Decoded.Bad -> return bad(d.reason)
            is ParamCodec.Decoded.Ok -> {
                received.add(Received(d.params.getValue("ac"), d.mode, d.params))
                d.params
            }
        }
        val ac = params.getValue("ac")
        if (pathAc != null && pathAc != ac) return bad("请求地址与参数不符")

        val a = account
        if (params["uid"] != a.uid || params["token"] != a.token || params["sessionkey"] != a.sessionKey)
            return reply(MSG_LOGIN, "登录超时，请重新登录！", null)

        return when (ac) {
            "GetUserCentreInfo" -> ok(userInfo())
            "updateUserNickname" -> updateNickname(params["nickname"].orEmpty())
            "UploadUserHeadIconByBase64" -> uploadHead(params["img"].orEmpty())
            "updateUserInfo" -> updateUserInfo(params["icon"].orEmpty(), params["type"].orEmpty())
            "GetUserEventRiseInfo" -> ok(riseInfo())
            "GetUserExpTradLog" -> ok(expLog())
            "GetRiseViewInfoNew2" -> ok(ruleView())
            "GetRiseRewardLog" -> rewardPage(params["pageid"].orEmpty())
            else -> bad("未知的请求")
        }
    }

    private fun sortedLevels(): List<Level> = levels.sortedBy { it.exp }

    /** Index in [sortedLevels] of the account's level: the highest whose growth needed <= exp. */
    private fun levelIndex(sorted: List<Level>): Int =
        sorted.indexOfLast { it.exp <= account.exp }.coerceAtLeast(0)

    private fun userInfo(): Map<String, String> {
        val a = account
        val sorted = sortedLevels()
        val vip = sorted.getOrNull(levelIndex(sorted))?.vip ?: 0
        return linkedMapOf(
            "nickname" to a.nickname,
            "username" to a.username,
            "qq" to a.qq,
            "wechat" to a.wechat,
            "email" to a.email,
            "phone" to a.phone,
            "uid" to a.uid,
            "exp" to a.exp.toString(),
            "real_name" to a.realName,
            "birthday" to a.birthday,
            "vip" to vip.toString(),
            "head_icon" to if (a.headIcon.isEmpty()) "" else imageUrl(a.headIcon),
            "bind_bank_id" to a.bindBankId
        )
    }

    private fun updateNickname(nickname: String): JsonObject {
        if (nickname.isBlank()) return fail("昵称不能为空")
        account.nickname = nickname
        return ok(null)
    }

    private fun uploadHead(img: String): JsonObject {
        val prefix = "data-jpg-"
        if (!img.startsWith(prefix)) return fail("图片格式不正确")
        val bytes = try {
            Base64.getMimeDecoder().decode(img.removePrefix(prefix).replace(' ', '+'))
        } catch (e: IllegalArgumentException) {
            return fail("图片格式不正确")
        }
        val jpeg = bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() && bytes[2] == 0xFF.toByte()
        if (!jpeg) return fail("图片格式不正确")
        uploads++
        val name = "${account.uid}_$uploads.jpg"
        images[name] = bytes
        return ok(name)
    }

    private fun updateUserInfo(icon: String, type: String): JsonObject {
        if (type != "8") return fail("修改类型不正确")
        if (icon.isEmpty() || !images.containsKey(icon)) return fail("头像文件不存在")
        account.headIcon = icon
        return ok(icon)
    }

    private fun riseInfo(): Map<String, Any?> {
        val a = account
        val sorted = sortedLevels()
        val i = levelIndex(sorted)
        val cur = sorted.getOrNull(i) ?: Level()
        val next = sorted.getOrNull(i + 1) ?: cur
        val riseList = listOf(
            linkedMapOf("info" to "等级礼金", "reward" to next.levelReward, "stor" to 1),
            linkedMapOf("info" to "周俸禄", "reward" to next.weekReward, "stor" to 2),
            linkedMapOf("info" to "月俸禄", "reward" to next.monthReward, "stor" to 3)
        )
        val taskList = tasks.map { t ->
            linkedMapOf("tag" to t.tag, "title" to t.title, "addexp" to t.addexp, "status" to if (taskDone(t.tag)) 1 else 0)
        }
        return linkedMapOf(
            "vip" to cur.vip,
            "prevVip" to cur.vip,
            "nextVip" to next.vip,
            "exp" to a.exp,
            "prevExp" to cur.exp,
            "nextExp" to next.exp,
            "username" to a.username,
            "title" to cur.title,
            "rise_list" to riseList,
            "task_list" to taskList
        )
    }

    private fun taskDone(tag: String): Boolean {
        val a = account
        return when (tag) {
            "sign" -> a.signedToday
            "realname" -> a.realName.isNotEmpty()
            "phone" -> a.phone.isNotEmpty()
            "wechat" -> a.wechat.isNotEmpty()
            "qq" -> a.qq.isNotEmpty()
            "email" -> a.email.isNotEmpty()
            "question" -> a.securityQuestion
            "bank" -> a.bindBankId.isNotEmpty()
            else -> false
        }
    }

    private fun expLog(): Map<String, Any?> {
        val log = growthLog.toList()
        val sums = LinkedHashMap<String, Int>()
        for (e in log) sums[e.title] = (sums[e.title] ?: 0) + e.exp
        return linkedMapOf(
            "exp_list" to log.map { linkedMapOf("date" to it.date, "title" to it.title, "exp" to it.exp.toString()) },
            "exp_sum" to sums.map { (title, exp) -> linkedMapOf("title" to title, "exp" to exp.toString()) }
        )
    }

    private fun ruleView(): Map<String, Any?> = linkedMapOf(
        "titleInfo" to listOf("等级", "头衔", "成长值", "等级礼金", "周俸禄", "月俸禄"),
        "addInfo" to rules.toList(),
        "paramInfo" to sortedLevels().map {
            linkedMapOf(
                "vip" to it.vip.toString(),
                "title" to it.title,
                "exp" to it.exp.toString(),
                "level_reward" to it.levelReward.toString(),
                "week_reward" to it.weekReward.toString(),
                "month_reward" to it.monthReward.toString()
            )
        }
    )

    private fun rewardPage(pageid: String): JsonObject {
        val page = pageid.trim().toIntOrNull()
        if (page == null || page < 0) return fail("页码不正确")
        val log = rewardLog.toList()
        val from = page.toLong() * pageSize
        val rows = if (from >= log.size) emptyList() else log.subList(from.toInt(), minOf(log.size, from.toInt() + pageSize))
        return ok(rows.map { linkedMapOf("date" to it.date, "price" to it.price, "title" to it.title) })
    }

    companion object {
        init {
            // Without TCP_NODELAY every small request/reply on a kept-alive connection waits ~40 ms
            // (Nagle against delayed ACK). The JDK server reads this once, when its first instance
            // in the JVM is made.
            if (System.getProperty("sun.net.httpserver.nodelay") == null)
                System.setProperty("sun.net.httpserver.nodelay", "true")
        }

        const val MSG_OK = 0
        /** A refused action (empty nickname, not a JPEG, unknown head file, bad page). */
        const val MSG_FAIL = 1
        /** p missing or not decodable, wrong Sign, no or unknown ac, path ac differing from params ac. */
        const val MSG_BAD_PARAM = 40001
        const val MSG_LOGIN = 40000
        const val MSG_IP_BLOCKED = 40020
        const val MSG_MAINTENANCE = 45000
    }
}
