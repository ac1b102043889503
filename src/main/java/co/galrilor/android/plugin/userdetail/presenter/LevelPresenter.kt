/*
 * Fetches a user's personal grade and shows it in a view. On construction it looks up an HTTP
 * binder that another plugin exposes by name, then registers itself with the view.
 * getPersonalGrade sends the request through that binder. onDestory removes requests tagged
 * "GetUserEventRiseInfo" and drops both the binder and the view.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.utils.HttpUtils
import co.galrilor.android.plugin.userdetail.http.getPersonalGradeReq
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.model.LevelDataResult
import com.qihoo360.replugin.RePlugin

class LevelPresenter(levelView: MeContract.LevelView) :MeContract.LevelPresenter{
    private var levelView: MeContract.LevelView? = levelView
    private var iHttpBinder: IHttp? = null
    init {
        var binder = RePlugin.fetchBinder(
            "a.b.c.d.e.http",
            "pluginHttpBinder"
        )
        // When the lookup returns null, iHttpBinder stays null and is passed to coverHttp as null.
        if(binder!=null){
            iHttpBinder = IHttp.Stub.asInterface(binder)
        }

        levelView.setPresenter(this)
    }
    override fun start() {
    }

    override fun onDestory() {
        iHttpBinder?.removeHttpByTag("GetUserEventRiseInfo")
        iHttpBinder = null
        // Once cleared, a late callback finds no view and does nothing.
        levelView = null
    }

    override fun getPersonalGrade() {
        // A null result and any onFail call change nothing here; on40000Page opens login.
        HttpUtils.coverHttp<LevelDataResult>(iHttpBinder, getPersonalGradeReq(),
            onSuccess = { levelDataResult: LevelDataResult? ->
                if (levelDataResult != null) {
                    // Only a msg of 0 counts as success; any other value hands param to
                    // dismissLoading.
                    if (levelDataResult.msg == 0) {
                        if (levelDataResult.data != null) {
                            levelView?.refreshPersonalGrade(levelDataResult.data)
                        } else {
                            // Success with null data shows the empty state instead.
                            levelView?.notData()
                        }
                    } else {
                        levelView?.dismissLoading(levelDataResult.param)
                    }
                }
            },
            onFail = { param: String? ->
            },
            on40000Page = { param: String? -> jumpLogin() })
    }

}
