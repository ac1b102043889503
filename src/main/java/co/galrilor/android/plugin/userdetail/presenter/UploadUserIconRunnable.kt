/*
 * Sends one request and routes its reply to the view of the given PersonInfoPresenter. run builds
 * a callback, then hands it with the request to the supplied IHttp, or to exec when none is
 * supplied. Every outcome reaches the view inside a block passed to HttpUtils.post, through the
 * nullable mView, so nothing is shown while mView is null.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import android.util.Log
import co.galrilor.android.plugin.userdetail.jumpLogin
import com.google.gson.Gson
import org.json.JSONObject

class UploadUserIconRunnable(private val http: IHttp?, private val request: BXRequest, private val presenter: PersonInfoPresenter): Runnable {

    override fun run() {
        val callBack = object :HttpCallBack.Stub(){
            override fun onSuccess(reqObj: String?, res: String) {
                try {
                    val resResult: String = if (String::class.java == String::class.java) {
                            res
                    } else {
                        val gson = Gson()
                        gson.fromJson(res, String::class.java)
                    }
                    // Parsed here, so a reply that is not JSON ends in the catch below.
                    val jsonObject = if (resResult.contains("error")) null else JSONObject(resResult)
                    // A reply whose text contains "error" gives a null object, so this posted
                    // block makes no view call for that reply.
                    HttpUtils.post {

                        if (jsonObject != null) {
                            // optInt gives 0 when "msg" is absent or not a number, and optString
                            // gives an empty string for a missing key, so refreshUploadIcon still
                            // runs on partial JSON.
                            val status = jsonObject.optInt("msg")
                            val param = jsonObject.optString("param")
                            val data = jsonObject.optString("data")
                            //消息提示
                            presenter.mView?.refreshUploadIcon(status,param, data)
                        }
                    }
                } catch (e: Exception) {
                    //数据解析异常
                    HttpUtils.post{
                        // A parse failure ends the loading state.
                        Log.d("errLog",e.message)
                        presenter.mView?.dismissLoading(ExtStr.err_2)
                    }

                }
            }

            override fun onFail(reqObj: String?, errorString: String) {
                // A failure ends the loading state with the error text.
                HttpUtils.post { presenter.mView?.dismissLoading(errorString) }//on fail
            }

            // A login-required reply ends the loading state with reqObj as its text before
            // jumpLogin runs.
            override fun on40000Page(reqObj: String) {
                //没有登录
                HttpUtils.post { presenter.mView?.dismissLoading(reqObj); jumpLogin.invoke() }
            }
        }


        if (null == http) {
            exec(request, callBack)
        } else {
            http.callHttp(request, callBack)
        }

    }

}
