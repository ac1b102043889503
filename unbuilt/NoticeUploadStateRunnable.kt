/*
 * Sends one request and hands each outcome to a task object posted through HttpUtils.post, instead
 * of calling the view directly. Success passes the reply text, while a thrown exception and a
 * failure string each go to their own task. A login-required reply only posts jumpLogin. The
 * supplied IHttp is used when present, and exec otherwise.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import co.galrilor.android.plugin.userdetail.jumpLogin
import com.google.gson.Gson

class NoticeUploadStateRunnable(private val http: IHttp?, private val request: BXRequest, private val presenter: PersonInfoPresenter): Runnable {

    override fun run() {
        val o = object :HttpCallBack.Stub(){
            override fun onSuccess(reqObj: String?, res: String) {
                try {
                    val resResult: String = if (String::class.java == String::class.java) {
                            res as String
                        } else {
                            val gson = Gson()
                            gson.fromJson(res, String::class.java)
                        }
                            // Here this is the anonymous callback, not the runnable, so each task
                            // receives the callback object along with its payload.
                            HttpUtils.post(NoticeUploadStateSuccessTask(this, resResult))
                } catch (e: Exception) {
                    //本地数据解析异常
                    HttpUtils.post(NoticeUploadStateErrorTask(this, e))
                }
            }

            override fun onFail(reqObj: String?, errorString: String) {
                HttpUtils.post(NoticeUploadStateFailTask(this, errorString))
            }

            override fun on40000Page(reqObj: String) {
                //没有登录
                HttpUtils.post { jumpLogin.invoke() }
            }
        }
        if (null == http) {
            exec(request, o)
        } else {
            http.callHttp(request, o)
        }

    }

}
