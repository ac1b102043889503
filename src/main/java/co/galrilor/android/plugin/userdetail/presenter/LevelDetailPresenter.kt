/*
 * Loads a user's level detail over HTTP and hands the outcome to a view. The constructor registers
 * the presenter with the view. getDetailData then builds a request with getUserExpTradLog and
 * sends it from a ThreadPoolUtils worker, through the plugin binder when one was fetched. Each
 * callback switches back through HttpUtils.post before it touches the view. onDestory cancels the
 * tagged request and clears both references, so any later callbacks reach a null view and do
 * nothing.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.util.Log
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.http.getUserExpTradLog
import co.galrilor.android.plugin.userdetail.model.LevelDatailResult
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

class LevelDetailPresenter(levelView: MeContract.LevelDetailView) : MeContract.LevelDetailPresenter {

    /**
     * Nullable so that onDestory can release the view; every use goes through ?., so callbacks
     * that arrive after teardown are ignored.
     */
    private var mView : MeContract.LevelDetailView? = levelView

    /**
     * Fetched once, when the presenter is built; if the binder is not available it stays null and
     * requests use exec instead.
     */
    private var iHttpBinder: IHttp?
            = RePlugin.fetchBinder("a.b.c.d.e.http", "pluginHttpBinder")?.let { IHttp.Stub.asInterface(it) }

    init {
        // The view receives its presenter before any data request can reach it.
        levelView.setPresenter(this)
    }

    override fun start() {
    }

    override fun getDetailData() {
        // Reads the binder at call time, so the request takes the path chosen now even if the
        // field changes later.
        val http = iHttpBinder
        var bx = getUserExpTradLog()
        try {
            ThreadPoolUtils.execute {
                val httpCallBack = object :HttpCallBack.Stub(){
                    override fun onSuccess(reqObj: String?, res: String) {
                        // A String result type means the raw response is used without parsing
                        val isStringResult =LevelDatailResult::class.java == String::class.java

                        try{
                            if(isStringResult){
                                HttpUtils.post{
                                    val result = res as LevelDatailResult
                                    if(null != result){
                                        when(result.msg){
                                            // A msg of 0 with null data neither refreshes the view
                                            // nor dismisses the loading; any other msg dismisses
                                            // the loading and passes param along.
                                            0 ->if(result.data != null)mView?.refreshDetailUI(result.data)
                                            else -> mView?.dismissLoading(result.param)
                                        }
                                    }
                                }
                            }else {
                                // Parsing runs on the worker thread, and only the parsed result is
                                // handed to HttpUtils.post. A malformed body throws here and ends
                                // in the catch below, which ends the loading.
                                val data: LevelDatailResult =Gson().fromJson(res, LevelDatailResult::class.java)
                                HttpUtils.post{
                                    data.let { result ->
                                        when(result.msg){
                                            0 ->if(result.data != null)mView?.refreshDetailUI(result.data)
                                            else -> mView?.dismissLoading(result.param)
                                        }
                                    }
                                }
                            }
                        }catch (e : Exception){
                            HttpUtils.post{
                                Log.d("errLog", e.message )
                                Log.d("LevelDatailResult", "数据格式转换异常！")
                                // Parse failures end the loading with the fixed ExtStr.err_2 text
                                // rather than the exception message.
                                mView?.dismissLoading(ExtStr.err_2)
                            }
                        }
                    }

                    override fun onFail(reqObj: String?, errorString:String) {
                        HttpUtils.post{
                            Log.d("LevelDatailResult", errorString)
                            mView?.dismissLoading(errorString)
                        }
                    }

                    // The server asked for a login, so the user is sent to the login flow on the
                    // posted thread.
                    override fun on40000Page(reqObj: String) {
                        HttpUtils.post{
                            jumpLogin()
                        }
                    }

                }
                // Without the plugin binder the request runs in-process
                http?.callHttp(bx, httpCallBack) ?: run { exec(bx, httpCallBack) }
            }
        }catch (e: Exception){
            // Only failures while handing the task to the pool land here; exceptions thrown inside
            // the task are not caught by this block.
            Log.d("LevelDatailResult", "请求失败，请重试！")
        }
    }

    override fun onDestory() {
        // Cancels work tagged "GetUserExpTradLog" through the binder; when the binder is null,
        // nothing is cancelled.
        iHttpBinder?.removeHttpByTag("GetUserExpTradLog")
        iHttpBinder = null
        mView = null

    }
}
