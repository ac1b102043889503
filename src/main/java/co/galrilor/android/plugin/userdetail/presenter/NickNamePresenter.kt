/*
 * Submits a new nickname and reports the outcome to a nickname view. The constructor stores the
 * view, looks up an IHttp binder through RePlugin and registers itself as the view's presenter.
 * setupNickName builds the request and queues work that sends it either through that binder or
 * through exec. Each callback hands its result to the view inside HttpUtils.post. onDestory clears
 * both the binder and the view, so later callbacks reach no view because every use goes through
 * mView?.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.bean.BaseStringResult
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.util.Log
import co.galrilor.android.plugin.userdetail.http.setNickNameReq
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.utils.UserCommUtils
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

class NickNamePresenter(nickNameView: MeContract.NickNameView) :
    MeContract.NickNamePresenter {

    private var mView: MeContract.NickNameView? = null
    /**
     * Stays null when the binder lookup returns nothing, and setupNickName then falls back to
     * exec.
     */
    private var iHttpBinder: IHttp? = null

    init {
        mView = nickNameView
        val binder = RePlugin.fetchBinder("a.b.c.d.e.http", "pluginHttpBinder")
        if (binder != null) iHttpBinder = IHttp.Stub.asInterface(binder)
        nickNameView.setPresenter(this)
    }

    override fun start() {
    }

    override fun setupNickName(nickName: String) {
        // Copying the field into a local keeps the binder seen at call time for the queued
        // Runnable, and lets the null check below smart-cast it even if onDestory clears the field
        // first.
        val iHttpBinder = this.iHttpBinder
        val request = setNickNameReq(nickName)
        try {
            ThreadPoolUtils.execute(Runnable {
                val callback = object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try {
                            val result: BaseStringResult = Gson().fromJson(res, BaseStringResult::class.java)
                            HttpUtils.post {
                                // A msg of 0 means success; any other value passes result.param to
                                // dismissLoading.
                                if (0 == result.msg) {
                                    //成功
                                    UserCommUtils.setLocalNickName(nickName)
                                    mView?.refreshNickNameView("修改成功!")
                                } else {
                                    mView?.dismissLoading(result.param)
                                }
                            }
                        } catch (e: Exception) {
                            // A response that Gson cannot parse ends loading with ExtStr.err_2.
                            HttpUtils.post { Log.d("errLog", e.message); mView?.dismissLoading(ExtStr.err_2) }
                        }
                    }

                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post { mView?.dismissLoading(errorString) }
                    }

                    // This callback asks for login, so the loading view is closed and the user is
                    // sent to the login screen.
                    override fun on40000Page(reqObj: String) {
                        HttpUtils.post { mView?.dismissLoading(reqObj); jumpLogin.invoke() }
                    }
                }
                // Without the host's binder the request is executed locally
                if (iHttpBinder == null) {
                    exec(request, callback)
                } else {
                    iHttpBinder.callHttp(request, callback)
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun onDestory() {
        // The request tagged updateUserNickname is removed while the binder reference is still
        // held, since the reference is dropped right after.
        iHttpBinder?.removeHttpByTag("updateUserNickname")
        iHttpBinder = null
        mView = null
    }

}
