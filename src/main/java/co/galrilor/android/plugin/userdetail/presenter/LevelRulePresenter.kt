/*
 * Loads level-rule data for a level-rule view and reports the outcome back to that view. The
 * constructor looks up an HTTP binder from another RePlugin plugin and registers itself as the
 * view's presenter. getRuleData builds the request and, on a worker thread, sends it either
 * through that binder or through exec when no binder was found. The callback parses the response
 * with Gson and hands every outcome to HttpUtils.post. onDestory cancels the tagged request and
 * clears the view and binder references.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.util.Log
import android.widget.Toast
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.userdetail.http.getRiseViewInfo
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.model.LevelRuleResult
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

/**
 * 等级规则
 */

class LevelRulePresenter(levelView: MeContract.LevelRuleView) : MeContract.LevelRulePresenter {
    /**
     * Stays null when the plugin binder cannot be fetched, and getRuleData then falls back to
     * exec.
     */
    private var iHttpBinder: IHttp? = null

    /**
     * Nullable so onDestory can drop it; every callback reaches the view through mView?, so
     * results that arrive after onDestory are ignored.
     */
    private var mView : MeContract.LevelRuleView? = levelView

    init {
        val localBinder = RePlugin.fetchBinder(
            "a.b.c.d.e.http",
            "pluginHttpBinder"
        )
        if (localBinder != null) {
            iHttpBinder = IHttp.Stub.asInterface(localBinder)
        }
        // Registration happens in the constructor, so the view holds this presenter before it can
        // call getRuleData.
        mView?.setPresenter(this)
    }

    override fun getRuleData() {
        // Copied into a local before the runnable is queued, so a request that is already
        // scheduled keeps the binder it started with even if onDestory clears the field.
        val binder = iHttpBinder
        val request = getRiseViewInfo()
        try {
            // the request runs on a worker thread, results are posted back to the main thread
            ThreadPoolUtils.execute(Runnable {
                val callBack = object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try {
                            val result: LevelRuleResult = Gson().fromJson(res, LevelRuleResult::class.java)
                            HttpUtils.post {
                                // Success needs both msg equal to 0 and non-null data; a response
                                // with msg 0 but null data still falls through to the toast
                                // showing result.param.
                                if (result.msg == 0 && result.data != null) {
                                    mView?.refreshRuleUI(result.data)
                                } else {
                                    Toast.makeText(CommonInit.ctx,"${result.param}",Toast.LENGTH_SHORT).show()
                                }
                            }

                        } catch (e: Exception) {
                            // Reached when Gson cannot parse the body; the view gets the generic
                            // ExtStr.err_2 text instead of the raw exception message.
                            HttpUtils.post {
                                Log.d("errLog", e.message)
                                mView?.dismissLoading(ExtStr.err_2)
                            }
                        }
                    }
                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post {
                            mView?.dismissLoading(errorString)
                        }
                    }

                    // This callback sends the user to login instead of updating the view.
                    override fun on40000Page(reqObj: String) {
                        HttpUtils.post {
                            jumpLogin()
                        }
                    }
                }
                if (binder == null) {
                    exec(request, callBack)
                } else {
                    binder.callHttp(request, callBack)
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun onDestory() {
        // Only requests sent through the binder are cancelled by tag; requests sent with exec are
        // not removed here.
        iHttpBinder?.removeHttpByTag("GetRiseViewInfoNew2")
        iHttpBinder = null
        mView = null
    }

    /**
     * Left empty, so no data loads until the view calls getRuleData.
     */
    override fun start() {
        }

    }
