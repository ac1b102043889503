/*
 * Loads a paged reward log for a grade view and hands the outcome back to that view. The
 * constructor fetches an http binder through RePlugin and registers itself as the view's
 * presenter. getGradeData builds a request and sends it from a pool thread, through the binder if
 * one exists or through local exec otherwise. The callback posts each view update through
 * HttpUtils.post. onDestory asks the binder to drop tagged requests and clears both the binder and
 * the view, so later callbacks find no view.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import co.galrilor.android.plugin.userdetail.http.getRiseRewardLog
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.model.LevelGradeResult
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin
import android.util.Log

class GradeRePresenter(gradeView: MeContract.GradeView) : MeContract.GradePresenter {
    override fun start() {
    }

    /**
     * Nullable so onDestory can release the view; each use goes through a null-safe call, so
     * callbacks that arrive after teardown do nothing.
     */
    private var mView: MeContract.GradeView? = gradeView
    /**
     * Stays null when RePlugin returns no binder, which makes getGradeData fall back to exec.
     */
    private var iHttpBinder: IHttp? = null
    init {
        val binder = RePlugin.fetchBinder("a.b.c.d.e.http", "pluginHttpBinder")
        if (binder != null) {
            iHttpBinder = IHttp.Stub.asInterface(binder)
        }
        gradeView.setPresenter(this)
    }
    override fun getGradeData(page :String) {
        // The local copy lets the null check smart-cast inside the lambda, and it fixes the
        // transport chosen for this request even if onDestory clears the field later.
        val iHttpBinder = this.iHttpBinder
        val request = getRiseRewardLog(page)
        try {


            ThreadPoolUtils.execute {
                val callBack = object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, result: String) {
                        try {
                            if (LevelGradeResult::class.java == String::class.java) {
                                HttpUtils.post {

                                    val levelGradeBean = result  as LevelGradeResult
                                    if (levelGradeBean.msg == 0) {
                                        if (levelGradeBean.data == null || levelGradeBean.data.isEmpty())
                                            mView?.notPersonMessage()
                                        else mView?.refreshGradeUI(levelGradeBean.data)
                                    } else {
                                        mView?.dismissLoading(levelGradeBean.param)
                                    }
                                }
                            } else {
                                // Parsing runs on the pool thread, and only the view updates are
                                // posted.
                                val levelGradeBean = Gson().fromJson(result, LevelGradeResult::class.java)
                                HttpUtils.post {
                                    // A msg of 0 means success; a null or empty data list shows
                                    // the no-data state instead of a refresh.
                                    if (levelGradeBean.msg == 0) {
                                        if (levelGradeBean.data == null || levelGradeBean.data.isEmpty())
                                            mView?.notPersonMessage()
                                        else mView?.refreshGradeUI(levelGradeBean.data)
                                    } else {
                                        // For a non-zero msg, param is the text used to end the
                                        // loading state.
                                        mView?.dismissLoading(levelGradeBean.param)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception thrown while parsing or posting ends loading with the
                            // fixed ExtStr.err_2 text.
                            HttpUtils.post {
                                Log.d("errLog", e.message)
                                mView?.dismissLoading(ExtStr.err_2)
                            }

                        }
                    }

                    // A failure ends the loading state with the error text.
                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post {
                            mView?.dismissLoading(errorString)
                        }
                    }

                    override fun on40000Page(reqObj: String) {
                        // This callback only posts a jump to the login screen.
                        HttpUtils.post {
                            jumpLogin()
                        }
                    }
                }


                // Without the host's http binder the request runs locally.
                if (iHttpBinder == null) {

                    exec(
                        request, callBack)
                } else {

                    iHttpBinder.callHttp(
                        request, callBack)
                }


            }

        }catch ( e:Exception)
        {

        }

    }




    override fun onDestory() {
        // Asks the binder to drop requests under this tag before the references are cleared; with
        // no binder nothing is cancelled.
        iHttpBinder?.removeHttpByTag("GetRiseRewardLog")
        iHttpBinder = null
        mView = null
    }
}
