/*
 * Runs an HTTP request on a pool thread and hands the outcome to callbacks on the main thread.
 * coverHttp builds an HttpCallBack.Stub and submits a Runnable to ThreadPoolUtils. That Runnable
 * sends the request through the given IHttp binder, or through exec when no binder is given. The
 * stub turns the response string into T and sends success, failure or the 40000 case back through
 * post, which uses the shared main-looper Handler.
 */
package a.b.c.d.e.http.utils

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson

class HttpUtils {
    companion object {

        // Handler bound to the main looper, created lazily
        val kHander: Handler
            get() {
                // The Handler is built on first read and kept in mHandler, so later reads reuse
                // the same main-looper instance.
                if (mHandler == null) {
                    synchronized(HttpUtils::class) {
                        mHandler = Handler(Looper.getMainLooper())
                    }
                }
                return mHandler!!
            }

        @Volatile
        var mHandler: Handler? = null

        fun post(r: () -> Unit) {
            kHander.post(r)
        }

        @Suppress("UNCHECKED_CAST")
        @PublishedApi
        internal inline fun <reified T> fromJson(json: String): T = Gson().fromJson(json, T::class.java)

        @Suppress("UNCHECKED_CAST")
        inline fun <reified T> coverHttp(
            iHttpBinder: IHttp?,
            bx: BXRequest,
            crossinline onSuccess: (T) -> Unit,
            crossinline onFail: (String) -> Unit,
            crossinline on40000Page: (String) -> Unit
        ) {
            try {
                val runnable = Runnable {
                    val b = object : HttpCallBack.Stub() {
                        override fun onSuccess(reqObj: String?, res: String) {
                            try {
                                // When T is String, the raw response is passed through unchanged;
                                // any other T is parsed from JSON with Gson.
                                val o: T = when (T::class) {
                                    String::class -> res as T
                                    else -> fromJson<T>(res)
                                }
                                post {
                                    onSuccess(o)
                                }
                            } catch (e: Exception) {
                                post {
                                    Log.d("errLog", e.message)
                                    onFail(ExtStr.err_2)
                                }
                            }
                        }

                        override fun onFail(reqObj: String?, errorString: String) {
                            post {
                                onFail(errorString)
                            }
                        }

                        override fun on40000Page(reqObj: String) {
                            post { on40000Page(reqObj) }
                        }
                    }
                    // A null binder falls back to exec, so the same callback object serves both
                    // paths.
                    if (iHttpBinder == null) {
                        exec(bx, b)
                    } else {
                        iHttpBinder.callHttp(bx, b)
                    }
                }
                ThreadPoolUtils.execute(runnable)

            } catch (e: Exception) {
                // This only catches failures while building or submitting the Runnable, and onFail
                // runs here on the caller's thread rather than being posted.
                onFail("请求失败，请重试！")
            }
        }

    }
}
