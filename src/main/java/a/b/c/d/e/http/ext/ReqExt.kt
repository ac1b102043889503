/*
 * Turns a BXRequest into an OkHttp Request by resolving the base URL, assembling parameters and
 * attaching headers. assemblyUrl and witchUrl share LoginUtil cache keys "Url-url-<type>", "-list"
 * and "-index", so each empty lookup moves one step through a rotation list. fetchHoldParam merges
 * common, user and caller parameters, then may sign and encrypt them into a single "p" value.
 * fetchRequest turns such a map into a GET query string or a form body, depending on the method.
 */
package a.b.c.d.e.http.ext

import a.b.c.d.e.http.BXRequest
import android.text.TextUtils
import co.galrilor.android.commonlib.utils.Preference
import co.galrilor.android.test.login.LoginUtil
import com.google.gson.Gson
import java.net.URLEncoder
import java.util.SortedMap
import java.util.regex.Pattern
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request

/***************************************** 请求 Url,Param 设置 *******************************/
fun fetchRequest(u: String, m: String, param: HashMap<String, String>,
                 header: HashMap<String, String>,tag:String): Request? {
    // An empty URL gives null, and so does an unrecognised method string, because builder then
    // stays null.
    if (TextUtils.isEmpty(u)) return null
    var builder: Request.Builder? = null
    when (m) {
        "POST", "Post", "post" -> {
            builder = Request.Builder().url(u).post(buildBody(param))
        }
        "GET", "Get", "get" -> {
            // GET sends the parameters URL-encoded after '?'. An empty map leaves a trailing '?'.
            builder = Request.Builder().url("$u?" + getParam(param))
        }
        "PUT", "Put", "put" -> {
            builder = Request.Builder().url(u).put(buildBody(param))
        }
        "DELETE", "Delete", "delete" -> {
            builder = Request.Builder().url(u).delete(buildBody(param))
        }
    }
    // Caller headers are added after the fixed ones, so a repeated name carries both values.
    builder?.headers(fillRequestHeader(header))
    if (tag.isNotEmpty() && builder!=null){
        builder.tag(tag)
    }
    return builder?.build()
}

/**获取基础Url*/
fun assemblyUrl(bx: BXRequest): String {
    if (TextUtils.isEmpty(bx.url)) {
        // Lookup order is the cached current URL, then the next entry of the rotation list, then
        // the last URL saved to Preference.
        var u = LoginUtil.getCacheValue("Url-url-" + bx.urlTypeName)
        if (TextUtils.isEmpty(u)) u = witchUrl(bx)
        if (TextUtils.isEmpty(u)) u = Preference.spGetString("temp-url-" + bx.urlTypeName, "")
        if (TextUtils.isEmpty(u)) {
            // Each empty result increments currTryCount and recurses, and witchUrl advances again
            // on each pass. Starting from 0 with tryCount 2, up to three lookups run before "" is
            // returned.
            bx.currTryCount++
            return if (bx.currTryCount <= bx.tryCount) {
                assemblyUrl(bx)
            } else {
                ""
            }
        }
        // Only the "main" type inserts "/request", giving base + "/request" + subUrl.
        val e = if (bx.urlTypeName == "main") {
            "/request"
        } else {
            ""
        }
        // Saves the resolved base so it can be reused when both the cache and the list come back
        // empty.
        Preference.spSetString("temp-url-" + bx.urlTypeName, u)
        return u + e + bx.subUrl
    }
    // An explicit url skips the cache, the rotation and the retries.
    return bx.url + bx.subUrl
}

/**
 * Values are not encoded here, and pairs follow the map's iteration order, so a sorted map gives a
 * sorted string.
 */
fun pToStr(param: Map<String, String>): String {
    val temp = ArrayList<String>()
    for ((k, v) in param) {
        temp.add("$k=$v")
    }
    return temp.joinToString("&")
}

private fun getParam(param: HashMap<String, String>): String {
    // Only values are URL-encoded; keys go through unchanged.
    return pToStr(param.mapValues { URLEncoder.encode(it.value, "UTF-8") })
}

private fun buildBody(param: HashMap<String, String>): FormBody {
    val builder = FormBody.Builder()
    for ((k, v) in param)
        builder.add(k, v)
    return builder.build()
}

/** 特殊参数填充...优先级由高到底 */
fun fetchHoldParam(
        bx: BXRequest,
        type: String? = null,
        ext: ((BXRequest) -> Unit)? = null,
        log: ((String) -> Unit)? = null
): HashMap<String, String> {
    val hashMap = HashMap<String, String>()
    val version = LoginUtil.getCacheValue("check-app-versionName")
    //公参
    if (OkExt.fetchReqFlag(bx.reqFlag, 4)) {
        hashMap["net_type"] = type ?: "Un"
        hashMap["client_type"] = "2" //安卓版
        hashMap["edition"] = version.check_edition()
        hashMap["isHost"] = if (noMaJia) "1" else "0"
    }
    // ext runs after the common parameters are set and before bx.paramMap is copied, so it can
    // still change that map.
    ext?.invoke(bx)
    //用户信息(最后1)
    if (OkExt.fetchReqFlag(bx.reqFlag, 5)) {
        val uid = LoginUtil.getCacheValue("User-uid")
        val token = LoginUtil.getCacheValue("User-token")
        val session_key = LoginUtil.getCacheValue("User-session_key")
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)){
            hashMap["uid"] = uid
            hashMap["token"] = token
            hashMap["sessionkey"] = session_key
        }
    }

    // bx.paramMap is copied last, so its entries override common and user values. When it is null,
    // the loop copies hashMap onto itself and nothing changes.
    for ((k, v) in bx.paramMap ?: hashMap)
        hashMap[k] = v
    // 是否加密
    if (OkExt.fetchReqFlag(bx.reqFlag, 2)) {
        // The default mode is "1". m1CodeAc is checked after m2CodeAc, so an ac found in both
        // lists ends in mode "1". contains is a substring match.
        var mod = getOssConf("encode_conf", "mode", "1")
        val m2Ac = getOssConf("encode_conf", "m2CodeAc", "")
        val m1Ac = getOssConf("encode_conf", "m1CodeAc", "")
        if (m2Ac.isNotEmpty()) {
            if (m2Ac.contains(bx.paramMap!!["ac"] ?: "NONE"))
                mod = "2"
        }
        if (m1Ac.isNotEmpty()) {
            if (m1Ac.contains(bx.paramMap!!["ac"] ?: "NONE"))
                mod = "1"
        }
        when (mod) {
            "2" -> {
                val sign_key_tag = LoginUtil.getCacheValue("System-website", "default")
                var signType = getOssConf("code_$sign_key_tag", "a", "")
                if (signType.isEmpty()) {
                    signType = getOssConf("code_default", "a", "3")
                }
                hashMap["SignType"] = signType
                // 时间戳往后 5 分钟,取秒级 10 位
                hashMap["Timestamp"] = "${(System.currentTimeMillis() + 300000)}".substring(0, 10)
                val temp: SortedMap<String, String> = hashMap.toSortedMap()
                // The sign input is the sorted "k=v&..." string, including SignType and Timestamp
                // but not yet Sign. "&SignKey=" and the token are appended before md5 runs.
                val tmp = pToStr(temp)
                var sToken = getOssConf("code_$sign_key_tag", "b", "")
                if (sToken.isEmpty()) {
                    sToken = getOssConf("code_default", "b", "YOUR_SIGN_KEY")
                }
                temp["Sign"] = OkExt.md5(tmp + "&SignKey=" + sToken)
                val k = Http_Code_Key("httpK2", "YOUR_AES_KEY_16B")
                // The JSON holds the sorted parameters plus Sign and is AES-encoded with the key
                // from Http_Code_Key.
                val jStr = Gson().toJson(temp)
                val pStr = OkExt.aesCode(jStr, k)
                log?.invoke("SignType:$signType\njStr=$jStr")
                // The whole parameter set is replaced by the single encoded "p" entry.
                hashMap.clear()
                hashMap["p"] = pStr
            }
            "1" -> {
                // Mode "1" encodes the unsorted query string with xorCode instead of signing.
                val tmp = pToStr(hashMap)
                val k = Http_Code_Key("httpK", "YOUR_XOR_KEY")
                val pStr = OkExt.xorCode(tmp, k)
                log?.invoke("$hashMap")
                hashMap.clear()
                hashMap["p"] = pStr
            }
            else -> {
            }
        }
    }
    return hashMap
}

private fun fillRequestHeader(header: HashMap<String, String>): Headers {
    val headerBuilder = Headers.Builder()
    headerBuilder.add("GALRILOR-UA", "android")
    headerBuilder.add("App-Flag", "1")
    headerBuilder.add("Connection", "close")
    for ((k, v) in header)
        headerBuilder.add(k, v)
    return headerBuilder.build()
}

/***************************************** 请求 Url,Param 设置 *******************************/
val noMaJia: Boolean by lazy {
    // Evaluated once, on first access, and then reused for every request.
    noMaJiaInit()
}

/**按照规则轮询Url*/
fun witchUrl(bxReq: BXRequest): String {
    // 轮替链接队列
    val urlList = ArrayList<String>()
    val urlListStr = LoginUtil.getCacheValue("Url-url-" + bxReq.urlTypeName + "-list")
    var urlIndex = LoginUtil.getCacheValue("Url-url-" + bxReq.urlTypeName + "-index")
    // Starting at -1 makes the first call pick index 0.
    if (urlIndex.isEmpty()) urlIndex = "-1"
    val cIndex = urlIndex.toInt()

    if (!TextUtils.isEmpty(urlListStr)) {
        OkExt.fillUrlList(urlListStr, urlList)
        if (urlList.isNotEmpty()) {
            var nIndex = cIndex + 1
            // Past the end, the rotation wraps to 0 and the "http-plugin-req-cache-time"
            // preference is reset to 0.
            if (nIndex >= urlList.size) {
                nIndex = 0
                // 清除缓存
                Preference.spSetInt("http-plugin-req-cache-time", 0)
            }
            val tUl = urlList[nIndex]
            // Stores the chosen URL and its index so the next call continues from here.
            LoginUtil.setCacheValue("Url-url-" + bxReq.urlTypeName, tUl)
            LoginUtil.setCacheValue("Url-url-" + bxReq.urlTypeName + "-index", "$nIndex")
            return tUl
        }
    }
    return ""
}

fun cleanUrl(urlTypeName: String): Boolean {
    // Clearing the cached URL makes the next assemblyUrl call fall through to witchUrl.
    LoginUtil.setCacheValue("Url-url-$urlTypeName", "")
    return true
}

/**匹配版本号*/
private fun String.check_edition(): String {
    // Accepts an optional "v" followed by two to four groups of one to three digits, such as
    // "v1.2.3" or "10.0"; anything else becomes "v9.9.9".
    val edi = "v?[0-9]{1,3}(\\.[0-9]{1,3}){1,3}$"
    val pattern = Pattern.compile(edi) //匹配的模式
    val m = pattern.matcher(this)
    return if (m.matches()) {
        this
    } else {
        "v9.9.9"
    }
}

fun Http_Code_Key(k: String, d: String): String {
    // A Preference value equal to d is treated as missing, and the lookup falls back to the
    // LoginUtil cache, which also returns d when absent.
    val r = Preference.spGetString("oss-images-$k", d) //配置加载先走这个
    if (r == d) {
        return LoginUtil.getCacheValue("Other-oss-encode_conf-$k", d) //配置加载失败走这个
    }
    return r
}

fun getOssConf(file:String,k: String, d: String): String {
    return LoginUtil.getCacheValue("Other-oss-$file-$k", d)
}
