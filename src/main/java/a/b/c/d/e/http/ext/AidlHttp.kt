/*
 * Sends a BXRequest through OkExt's shared client and turns the outcome into HttpCallBack calls or
 * plugin page launches. exec builds the URL, appends the ac parameter, builds the request and
 * enqueues it. Transport failures and HTML or 5xx replies can call exec again on the same bx,
 * counting attempts in bx.currTryCount, so a request object carries its retry state from one
 * attempt to the next. Successful string replies are checked for msg codes that clear login state,
 * open the IP-restriction page, or record maintenance times and open the maintenance screen.
 */
package a.b.c.d.e.http.ext

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.bean.BaseStringResult
import a.b.c.d.e.http.utils.ThreadPoolUtils

import co.galrilor.android.commonlib.db.ext.DBU
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.test.login.LoginUtil

import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

fun exec(bx: BXRequest, callback: HttpCallBack?) {
    // 组装url地址
    var reqUrl = assemblyUrl(bx)
    // 将 ac 参数拼接到url地址后
    if (bx.paramMap.size > 0 && reqUrl.isNotEmpty() && bx.paramMap.keys.contains("ac"))
        reqUrl = "$reqUrl/${bx.paramMap["ac"]}"

    // 解析请求参数
    val reqParam = fetchHoldParam(bx)

    // 构建请求
    val request = fetchRequest(
        u = reqUrl, m = bx.method,
        param = reqParam, header = bx.headerMap,
        tag = bx.tag
    ) ?: run {
        // When no request can be built, the caller gets err_1 and nothing is sent.
        callback?.onFail(bx.obj, ExtStr.err_1)
        return
    }

    OkExt.kClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // A retry happens only when bx.url is empty, flag 3 is set and cleanUrl returns true;
            // otherwise a single err_1 is reported.
            if (bx.url.isEmpty() && OkExt.fetchReqFlag(bx.reqFlag, 3) && cleanUrl(bx.urlTypeName)) {
                // With currTryCount 1 and tryCount 3, the count becomes 2 and 2 <= 2, so exec runs
                // again; the next failure makes it 3 and reports err_1.
                bx.currTryCount++
                if (bx.currTryCount <= bx.tryCount - 1)
                    // The recursive call assembles the URL again rather than reusing reqUrl.
                    exec(bx, callback)
                else callback?.onFail(bx.obj, ExtStr.err_1)
                return
            }
            callback?.onFail(bx.obj, ExtStr.err_1)
        }

        override fun onResponse(call: Call, response: Response) {
            ThreadPoolUtils.execute {
                try {
                    // A reply that is not 2xx, or not a string result, takes the else below (html /
                    // 5xx: next url as in onFailure; any other 2xx: its body as is; otherwise err_1)
                    // rather than getting no callback.
                    if (response.isSuccessful && OkExt.fetchReqFlag(bx.reqFlag, 1)) {
                        // The body can be read only once, so d is kept and later passed unchanged
                        // to onSuccess.
                        val d = response.body()?.string()?.trim()
                        // 解析为字符串类型结果
                        val result = OkExt.kGson.fromJson(d, BaseStringResult::class.java)
                        // Only msg 40000, 40020 and 45000 are intercepted; any other value passes
                        // the trimmed body to onSuccess.
                        when (result.msg) {
                            // 登录超时，清除 token 和 session_key
                            40000 -> {
                                // Login expiry clears both cached credentials and calls only
                                // on40000Page, without onFail.
                                LoginUtil.setCacheValue("User-token", "")
                                LoginUtil.setCacheValue("User-session_key", "")
                                callback?.on40000Page("登录超时，请重新登录！")
                            }
                            // 跳转 IP 受限提示页
                            40020 -> {
                                // The IP page gets result.data as JSON text, and the caller still
                                // gets onFail with result.param.
                                val data = Gson().toJson(result.data)
                                jumpIp(data)
                                callback?.onFail(bx.obj, result.param)
                            }
                            // 系统维护
                            45000 -> {
                                val jsonData = OkExt.kGson.toJson(result.data)
                                // If etime or btime is missing, getString throws before anything
                                // is cached, and the catch reports err_1.
                                val etime = JSONObject(jsonData).getString("etime")
                                val btime = JSONObject(jsonData).getString("btime")
                                val sysInfoService = OkExt.trimUrl(
                                    if (JSONObject(jsonData).has("service_url"))
                                        JSONObject(jsonData).optString("service_url") else ""
                                )
                                // 缓存维护信息
                                LoginUtil.setCacheValue("System-service_url", sysInfoService) // 系统后台 service_url
                                LoginUtil.setCacheValue("check-maintain-etime", etime) // 系统维护结束时间
                                LoginUtil.setCacheValue("check-maintain-btime", btime) // 系统维护开始时间

                                // The same values go to both stores, but service_url uses a
                                // different key here than in LoginUtil. A null dao skips these
                                // writes.
                                DBU.daoKeyValue()?.setValue("check-sysInfo-service_url", sysInfoService)
                                DBU.daoKeyValue()?.setValue("check-maintain-etime", etime)
                                DBU.daoKeyValue()?.setValue("check-maintain-btime", btime)
                                DBU.daoKeyValue()?.setValue("check-maintain-jsondata", jsonData)

                                // The maintenance path calls no callback; the screen receives the
                                // range as btime - etime.
                                RePlugin.startActivity(
                                    CommonInit.ctx,
                                    RePlugin.createIntent(
                                        "co.galrilor.android.plugin.movable",
                                        "co.galrilor.android.plugin.movable.anomaly.MaintainActivity"
                                    ).putExtra("data", "$btime - $etime")
                                )
                            }
                            // 正常返回处理逻辑
                            else -> callback?.onSuccess(bx.obj, d)
                        }

                    } else
                        if (response.body() == null)
                            callback?.onFail(bx.obj, ExtStr.err_1)
                        else {
                            val d = response.body()!!.string()
                            // For example, a 404 with a JSON body reports err_1, while a 200 whose
                            // flag 1 is unset passes its raw body to onSuccess.
                            if (!(d.contains("<html") || d.contains("<body") || d.contains("<head") || response.code() >= 500)) {
                                if (response.isSuccessful) callback?.onSuccess(bx.obj, d) else callback?.onFail(bx.obj, ExtStr.err_1)
                                return@execute
                            } else {
                                if (bx.url.isEmpty() && OkExt.fetchReqFlag(bx.reqFlag, 3) && cleanUrl(bx.urlTypeName)) {
                                    bx.currTryCount++
                                    if (bx.currTryCount <= bx.tryCount - 1)
                                        exec(bx, callback)
                                    else callback?.onFail(bx.obj, ExtStr.err_1)
                                    return@execute
                                }
                                callback?.onFail(bx.obj, ExtStr.err_1)
                            }
                        }
                } catch (e: Exception) {
                    // This also catches JSON parse failures, so malformed replies report err_1 and
                    // not err_2.
                    callback?.onFail(bx.obj, ExtStr.err_1)
                }
            }
        }
    })
}
