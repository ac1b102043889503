package a.b.c.d.e.http.utils

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.IHttp
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpUtils {
    companion object {
        @Volatile
        private var mHandler: Handler? = null

        fun getMHandler(): Handler? {
            return mHandler
        }

        fun setMHandler(mHandler: Handler?) {
            HttpUtils.mHandler = mHandler
        }

        /**
         * The null check sits outside the lock and is not repeated inside it, so two threads
         * arriving together can each create a main-looper Handler and the later one wins.
         */
        fun getKHander(): Handler {
            if (mHandler == null) {
                synchronized(HttpUtils::class) {
                    mHandler = Handler(Looper.getMainLooper())
                }
            }
            return mHandler!!
        }

        fun post(r: () -> Unit) {
            getKHander()!!.post(r)
        }

        private inline fun <reified T> fromJson(json: String): T {
            return Gson().fromJson(json, T::class.java)
        }

        private inline fun <reified T> coverHttp(iHttpBinder: IHttp, bx: BXRequest, noinline onSuccess: ((T?) -> Unit), noinline onFail: ((String?) -> Unit), noinline on40000Page: ((String?) -> Unit)) {
            try {
                ThreadPoolUtils.execute {
                    try {
                        val response  = Retrofit.Builder().baseUrl(iHttpBinder.getBXRequest()!!.url)
                                .addConverterFactory(GsonConverterFactory.create(
                                        Gson()))
                                .build()
                                .create(ServiceApi::class.java)
                                .getJson(bx.url, bx.data, bx.token)
                                .execute()
                                .run {

                                    // For any status other than 200, onFail is posted with the
                                    // HTTP reason phrase and the null result skips both branches
                                    // below.
                                    if (code() != 200) {
                                        post { onFail.invoke(message()) }
                                        return@run null
                                    }

                                    val text = body()!!.string()

                                    // An empty or blank body yields a null result, and that null
                                    // takes the null branch below, so onSuccess is posted with
                                    // null.
                                    if (text.isNullOrEmpty() || text.isNullOrBlank()) return@run null
                                    // When callFix is set, the raw text is logged if either
                                    // request enables showLog, and the rewritten text is parsed
                                    // instead, with an empty string when callFix returns null.
                                    fromJson<T>(if (bx.callFix != null) {
                                        if (iHttpBinder.getBXRequest()!!.showLog || bx.showLog) LogUtils.e(text)
                                        bx.callFix.invoke(text)?: ""
                                    } else text)
                                }
                        (
                                if (null == response || (response.toString().isEmpty())) run {//如果data为null
                                    // Once the binder is inactive, no callback is posted at all.
                                    if(!iHttpBinder!!.isActive())return@run true
                                    post { onSuccess.invoke(response) }
                                    return@run false
                                } else run {
                                    if(!iHttpBinder!!.isActive())return@run true

                                    post {
                                        // The result is compared through toString(), so these
                                        // literal matches only hit when T renders as exactly that
                                        // text.
                                        if(response.toString()=="40000"){
                                            on40000Page.invoke("")
                                        }else if (response.toString() == "success" ||
                                                response.toString() == "successics" ||
                                                response.toString() == "") {
                                            val tempStr = ""
                                            onSuccess.invoke(if (tempStr == "") {//如果tempStr 没有改动
                                                response
                                            } else
                                                fromJson<T>(json = tempStr))
                                        } else {
                                            val gson = Gson()
                                            val json = JSONObject(gson.toJson(response))
                                            // A missing "success" key makes getString throw inside
                                            // the posted block, where the surrounding catch no
                                            // longer applies.
                                            if (json.getString("success") == "true"
                                                    || json.getString("success") == "success" ||
                                                    json.getString("success") == "verify" ||
                                                    json.has("one")) {
                                                onSuccess.invoke(gson.fromJson(json.toString(), T::class.java))
                                            } else if (json.getString("success") == "" || json.getString("success") == "false") { //说明请求网络有错误
                                                onFail.invoke(json.getIntByKey("code").toString())
                                            }
                                        }
                                    }

                                    return@run false
                                }
                                )


                    } catch (e: Exception) {
                        // Network, parsing and callFix errors on the worker thread all end here
                        // with a fixed failure message.
                        post { onFail.invoke("请求失败，请重试！") }
                        null
                    }


                }

            } catch (e: Exception) {
                // This catch only sees errors from submitting the task, and it calls onFail on the
                // caller's thread.
                onFail("请求失败，请重试！")
            }
        }

    }
}
