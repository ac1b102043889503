/*
 * Loads and updates the signed-in user's profile for a view behind MeContract. The profile and
 * upload-state requests run on a ThreadPoolUtils worker and go either through an IHttp binder
 * fetched from the http plugin or, when none was found at construction, through local exec.
 * Replies arrive on an HttpCallBack.Stub and are moved to the main thread with HttpUtils.post
 * before any view method runs. A successful profile load also copies the user fields into the
 * LoginUtil cache through refreshLoginData. After onDestory clears the binder and the view, late
 * callbacks that reach mView through a safe call do nothing.
 */
package co.galrilor.android.plugin.userdetail.presenter

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.ExtStr
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.graphics.Bitmap
import android.os.IBinder
import android.util.Log
import co.galrilor.android.plugin.userdetail.jumpLogin
import co.galrilor.android.plugin.userdetail.http.getUserInfoReq
import co.galrilor.android.plugin.userdetail.http.noticeUploadStateReq
import co.galrilor.android.plugin.userdetail.http.uploadUserIconReq
import co.galrilor.android.plugin.userdetail.model.UserResult
import co.galrilor.android.test.login.LoginUtil
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin
import org.json.JSONObject

/**
 * The view is stored before setPresenter is called, so the view can call back into this presenter
 * during that call and mView is already set.
 */
class PersonInfoPresenter(mView: MeContract.PersonalView) : MeContract.PersonalPresenter {
    /**
     * This stays null when the plugin binder cannot be fetched, which sends requests down the
     * local exec path. onDestory also clears it.
     */
    var iHttpBinder:IHttp?=null
    var mView:MeContract.PersonalView?=null
    init {
        this.mView=mView
        val binder: IBinder? = RePlugin.fetchBinder("a.b.c.d.e.http","pluginHttpBinder")
        if (binder!=null) iHttpBinder= IHttp.Stub.asInterface(binder)
        mView.setPresenter(this)
    }
    override fun getUserInfoData() {
        // The binder is read into a local once, so a scheduled request keeps the binder it started
        // with even if onDestory clears the field meanwhile.
        val loginBinder = iHttpBinder
        val req = getUserInfoReq()
        try {
            //执行
            ThreadPoolUtils.execute(Runnable {
                val callBack= object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try{

                            when(UserResult::class.java){
                                String::class.java ->{

                                    HttpUtils.post {//主线程

                                        val result = res as UserResult
                                        if (result.msg==0){
                                            if (result.data!=null){
                                                mView!!.refreshUserInfoUI(result.data)
                                                refreshLoginData(Gson().toJson(result.data))
                                            }else{
                                                mView!!.dismissLoading(result.param)
                                            }
                                        }else{
                                            mView!!.dismissLoading(result.param)
                                        }
                                    }
                                }
                                else ->{

                                    // Malformed JSON throws here and ends in the catch, which
                                    // shows the fixed failure message. A msg of 0 with data
                                    // present updates the UI and caches the data. Any other msg,
                                    // or missing data, passes result.param to dismissLoading
                                    // instead.
                                    val result=Gson().fromJson(res, UserResult::class.java)
                                    HttpUtils.post {//主线程

                                        if (result.msg==0){
                                            if (result.data!=null){
                                                mView?.refreshUserInfoUI(result.data)
                                                refreshLoginData(Gson().toJson(result.data))
                                            }else{
                                                mView?.dismissLoading(result.param)
                                            }
                                        }else{
                                            mView?.dismissLoading(result.param)
                                        }
                                    }
                                }
                            }

                        }catch (e:Exception){
                            HttpUtils.post{
                                Log.d("errLog", e.message)
                                mView?.dismissLoading("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01")
                            }
                        }

                    }
                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post{
                            mView?.dismissLoading("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01")
                        }
                    }
                    // Here the login screen is opened on the main thread, and the loading state is
                    // not dismissed first.
                    override fun on40000Page(reqObj: String) {//跳转至登录界面
                        HttpUtils.post{
                            jumpLogin()
                        }
                    }
                }
                // Without a plugin binder, the same request and callback go to local exec.
                // Otherwise they cross into the http plugin through callHttp.
                if (loginBinder==null){//本地请求
                    exec(req, callBack)
                }else {//插件化请求
                    loginBinder.callHttp(req, callBack)
                }
            })

        }catch (e:Exception){
            mView!!.dismissLoading("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01")
        }
    }
    override fun uploadUserIcon(head: Bitmap) {
        val loginBinder = iHttpBinder
        // The request is built from the bitmap on the calling thread, before anything is
        // scheduled.
        val req = uploadUserIconReq(head)
        try{
            // The reply goes to refreshUploadIcon, which then notices the upload state.
            ThreadPoolUtils.execute(UploadUserIconRunnable(loginBinder, req, this))
        }catch (e:Exception){

        }

    }
    override fun noticeUploadState(img: String) {
        val loginBinder = iHttpBinder
        val req = noticeUploadStateReq(img)
        try{
            ThreadPoolUtils.execute(Runnable {
                val callBack= object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try{
                            when(String::class.java){
                                String::class.java ->{
                                    // Parsed here, so a reply that is not JSON ends in the catch below.
                                    val obj = if (res.contains("error")) null else JSONObject(res)
                                    HttpUtils.post {//主线程
                                        // A reply containing the text "error" anywhere leaves obj
                                        // null, so the view receives no update for that reply.
                                        if (obj != null){
                                            // org.json gives 0 for a missing or non-numeric msg
                                            // and an empty string for a missing param or data. A
                                            // nested data object arrives as its JSON text.
                                            val msg = obj.optInt("msg")
                                            val param = obj.optString("param")
                                            val data = obj.optString("data")
                                            mView?.refreshUploadState(msg, param, data)
                                        }
                                    }
                                }
                                else ->{
                                    val result=Gson().fromJson(res, String::class.java)
                                    HttpUtils.post {//主线程
                                        // Gson can return null for a JSON null body, so result is
                                        // checked before use.
                                        if (result!=null&&!result.contains("error")){
                                            val obj = JSONObject(result)
                                            val msg = obj.optInt("msg")
                                            val param = obj.optString("param")
                                            val data = obj.optString("data")
                                            mView!!.refreshUploadState(msg, param, data)
                                        }
                                    }
                                }
                            }
                        }catch (e:Exception){
                            HttpUtils.post{
                                Log.d("errLog", e.message)
                                mView?.dismissLoading(ExtStr.err_2)
                            }
                        }
                    }
                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post{
                            // Unlike getUserInfoData, this shows the transport's own error text
                            // rather than a fixed message.
                            mView?.dismissLoading(errorString)
                        }
                    }
                    override fun on40000Page(reqObj: String) {//跳转至登录界面
                        HttpUtils.post{
                            // Loading is dismissed with the request object's text before the login
                            // screen opens.
                            mView?.dismissLoading(reqObj)
                            jumpLogin()
                        }
                    }
                }
                // Routing is the same as in getUserInfoData: local exec without a binder, callHttp
                // with one.
                if (loginBinder==null){//本地请求
                    exec(req, callBack)
                }else {//插件化请求
                    loginBinder.callHttp(req, callBack)
                }
            })
        }catch (e:Exception){

        }

    }

    override fun onDestory() {
        // The removal by tag goes through the binder, so it has to run before the field is cleared
        // on the next line. Nothing is asked of the local exec path here.
        iHttpBinder?.removeHttpByTag("UploadUserHeadIconByBase64")
        this.iHttpBinder = null; this.mView = null




    }

    /**
     * Each top-level field of the user JSON is stored as text under "User-" plus its key, and
     * head_icon is skipped. For example, {"nick":"a","age":3,"head_icon":"x"} stores "User-nick" =
     * "a" and "User-age" = "3". Null or empty input returns at once, and input that is not a JSON
     * object is dropped silently by the outer catch.
     */
    fun refreshLoginData(json:String?){
        if (json==null||json.length==0) return
        try{
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            while (keys.hasNext()){
                val key=keys.next()
                // The per-key try lets one failing key be skipped while the remaining keys are
                // still cached.
                try{
                    if (key.length>0&&key!="head_icon"){
                        // A JSON null value comes back as JSONObject.NULL, whose text is "null",
                        // so it is cached as that string. A nested object or array is cached as
                        // its JSON text.
                        val opt = jsonObject.get(key)
                        LoginUtil.setCacheValue("User-$key",opt.toString())
                    }
                }catch (e:Exception){ }
            }
        }catch (e:Exception){ }
    }
    /**
     * Nothing happens here. Requests start only from the explicit calls such as getUserInfoData.
     */
    override fun start() {

    }
}
