/*
 * Shows the user's profile and lets the user change the avatar. initView binds the views, creates
 * the presenter and asks it for user info, which comes back through refreshUserInfoUI. An avatar
 * change runs through chained activity results: the dialog starts the camera (request 2) or the
 * gallery (request 1), each result goes to cropPhoto, and the crop result (request 3) gives a
 * bitmap that is shown and passed to presenter.uploadUserIcon. The presenter answers in two
 * stages: refreshUploadIcon stores the returned file name in img and calls noticeUploadState, then
 * refreshUploadState builds the image URL and caches it under "User-head_icon" for later
 * refreshUserInfoUI calls.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import co.galrilor.android.commonlib.dialog.BxDialog
import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.commonlib.widget.CircleImageView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.activity.NickNameActivity
import co.galrilor.android.plugin.userdetail.activity.PersonalAndLevelActivity
import co.galrilor.android.plugin.userdetail.model.UserInfoModel
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.android.plugin.userdetail.presenter.PersonInfoPresenter
import co.galrilor.android.plugin.userdetail.utils.GlideImageLoader
import co.galrilor.android.plugin.userdetail.utils.getUploadUrl
import co.galrilor.android.plugin.userdetail.utils.getWebsite
import co.galrilor.android.plugin.userdetail.utils.UserCommUtils
import co.galrilor.android.test.login.LoginUtil
import co.galrilor.ui.tocleanmvp.base.BaseMvpFragment

import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.loader.p.PluginProviderClient

import java.io.File
import java.io.FileNotFoundException

import org.jetbrains.anko.dip

class PersonalFragment : BaseMvpFragment<MeContract.PersonalPresenter>() ,MeContract.PersonalView{
    /**
     * Reports false once the host activity is finishing, so callers can tell whether the view may
     * still be updated.
     */
    override fun isActive(): Boolean {
        return !mActivity.isFinishing
    }

    /**
     * A null presenter throws IllegalStateException through error(); only a non-null one replaces
     * the field.
     */
    override fun setPresenter(presenter: MeContract.PersonalPresenter?) {
        if(presenter != null){
            this.presenter=presenter
        }else{
            error("Required value was null.")
        }
    }

    override fun initPresenter() {

    }

    //个人资料
    private var activity_personal: LinearLayout? = null
    private var rl_head: RelativeLayout? = null//头像
    private var img_head: CircleImageView? = null//本地图片
    /**
     * Bitmap last decoded from a file or taken from the crop result; it is both shown and
     * uploaded.
     */
    private var head: Bitmap? = null//缩略图
    /**
     * Server-side file name from the first upload stage; refreshUploadState appends it to the
     * image URL.
     */
    private var img = ""
    /**
     * Local path of the cropped image; when non-empty it selects the file-decoding branch of
     * request 3, and it is reset to "" after each use.
     */
    private var imgFilePath = ""
    private var tv_name: TextView? = null//姓名
    private var tv_nickname: TextView? = null//昵称
    private var tv_phone: TextView? = null//手机号码
    private var tv_qq: TextView? = null//QQ
    private var tv_wx: TextView? = null//微信
    private var tv_email: TextView? = null//邮箱
    private var mRLSetupNickname: RelativeLayout? = null//设置昵称布局

    /**
     * Must run before initEvents and refreshUserInfoUI, otherwise every field stays null and the
     * ?. calls on them do nothing.
     */
    private fun assignViews(){
        activity_personal = findView<LinearLayout>(R.id.activity_personal)
        rl_head = findView<RelativeLayout>(R.id.rl_head)
        img_head = findView<CircleImageView>(R.id.img_head)
        tv_name = findView<TextView>(R.id.tv_name)
        tv_nickname = findView<TextView>(R.id.tvNickName)
        tv_phone = findView<TextView>(R.id.tv_phone)
        tv_qq = findView<TextView>(R.id.tv_qq)
        tv_wx = findView<TextView>(R.id.tv_wx)
        tv_email = findView<TextView>(R.id.tv_email)
        mRLSetupNickname = findView<RelativeLayout>(R.id.mRLSetupNickname)
    }


    override fun initView() {
        assignViews()
         // The instance is not stored here, so presenter must already be assigned through
         // setPresenter before the next line uses it.
         PersonInfoPresenter(this)
        // LoadingView is initialised here, before any later show or dismiss.
        LoadingView.init(mActivity)
        presenter.getUserInfoData()
    }

    override fun initEvents() {
        super.initEvents()
        img_head?.setOnClickListener { initIconSelectDialog() }
        // Opens the nickname screen with no result expected, so this fragment does not see the new
        // nickname.
        mRLSetupNickname?.setOnClickListener { _->
            val intent = Intent(mActivity, NickNameActivity::class.java)
            startActivity(intent)
        }

    }

    //头像修改对话框
    private fun initIconSelectDialog() {
        // Bottom dialog with camera, album and cancel actions; each action also dismisses it.
        val iconSelectDialog = BxDialog(mActivity, R.style.LoadingDialog)
                .loadLayout(R.layout.dialog_select_icon)
        iconSelectDialog.setGCCanceledOnTouchOutside(true)
        val photograph = iconSelectDialog.findViewById<TextView>(R.id.dialogPhotograph)
        val album = iconSelectDialog.findViewById<TextView>(R.id.dialogAlbum)
        val cancel = iconSelectDialog.findViewById<TextView>(R.id.dialogCancel)
        val root = iconSelectDialog.findViewById<RelativeLayout>(R.id.personDialogRoot)
        // The camera writes the full-size picture to iconDir/user_avatar.jpg in the app's external
        // files directory; request 2 rebuilds the same path to crop it.
        photograph.setOnClickListener { _ ->
            val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(File(mActivity.getExternalFilesDir("iconDir"), "/user_avatar.jpg")))
            startActivityForResult(openCameraIntent, 2)
            iconSelectDialog.dismiss()
        }
        // Request 1 picks any image from external media; the returned URI is cropped, not uploaded
        // directly.
        album.setOnClickListener { _ ->
            val albumIntent = Intent(Intent.ACTION_PICK, null)
            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(albumIntent, 1)
            iconSelectDialog.dismiss()
        }
        cancel.setOnClickListener { _ ->
            iconSelectDialog.dismiss()
        }
        // A tap on the dialog's root layout dismisses it as well.
        root.setOnClickListener { iconSelectDialog.dismiss() }
        iconSelectDialog.show()
    }

    /**
     * First upload stage: a non-zero msg is a failure whose param text is shown and the loading
     * view is closed; zero keeps the loading view up while the second stage runs.
     */
    override fun refreshUploadIcon(msg: Int, param: String, data: String) {
        if (msg != 0) {
            LoadingView.dismiss()
            Toast.makeText(activity, param, Toast.LENGTH_SHORT).show()
        } else if (msg == 0) {
            this.img = data
            presenter.noticeUploadState(this.img)
        }
    }

    /**
     * Second upload stage; the loading view is dismissed whatever msg is.
     */
    override fun refreshUploadState(msg: Int, param: String, data: String) {
        LoadingView.dismiss()
        if (msg != 0) {
            Toast.makeText(activity, param, Toast.LENGTH_SHORT).show()
        } else if (msg == 0) {
            Toast.makeText(activity, "上传头像成功", Toast.LENGTH_SHORT).show()
            // With getUploadUrl() returning "U", getWebsite() "W" and img "a.jpg", the URL is
            // "U/W/Uploads/user/a.jpg".
            val url = getUploadUrl() + "/" + getWebsite() + "/Uploads/user/" + this.img
            GlideImageLoader().displayImage(mActivity, url, img_head)
            // Cached so refreshUserInfoUI shows the new avatar on later loads.
            LoginUtil.setCacheValue("User-head_icon", url)
            if (mActivity != null) {
                if (!mActivity.isFinishing) {
                    // When hosted in PersonalAndLevelActivity, that activity is told to refresh
                    // its grade icon as well.
                    if (mActivity is PersonalAndLevelActivity) {
                        (mActivity as PersonalAndLevelActivity).changeGradeIcon()
                        return
                    }
                }
            }
        }
    }

    override fun getLayoutResouceId() = R.layout.fragment_personal

    /**
     * Requests 1 and 2 only lead to cropPhoto; only request 3, the crop result, decodes and
     * uploads an image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
        //相册
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A content URI from the gallery is resolved to a file path and wrapped as a
                    // file URI before cropping; any other scheme goes to the crop unchanged.
                    if (data != null && data.data!!.scheme == "content") {
                        // The picked file is only handed to the crop; its result is what is uploaded.
                        cropPhoto(Uri.fromFile(File(getFilePathFromContentUri(data.data!!, mActivity.contentResolver))))
                    } else {
                        cropPhoto(data!!.data)
                    }
                }

            }
        //拍照
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Same file the camera was told to write through EXTRA_OUTPUT.
                    val file = mActivity.getExternalFilesDir("iconDir")
                    val imgHead = file.absolutePath + "/user_avatar.jpg"
                    cropPhoto(Uri.fromFile(File(imgHead)))
                }
            }
        //得到缩略图
            3 -> {

                // Request 3 does not check resultCode; a result with null data does nothing.
                if (data != null) {
                    val extras = data.extras
                    //上传裁剪后的图片
                    if (imgFilePath.isNotEmpty()) {
                        loadHeadFromFileAndUpload()
                        imgFilePath = ""
                    } else {
                        // With return-data set to true in cropPhoto, the crop can return the
                        // bitmap itself under the "data" extra.
                        if (extras != null) {
                            head = extras.getParcelable<Bitmap>("data")
                            if (head != null) {
                                img_head?.setImageBitmap(head)
                                //上传用户头像
                                LoadingView.show()
                                presenter.uploadUserIcon(head!!)
                            }
                        } else {
                            // This branch is reached only when the crop result has no "data"
                            // extra. A content URI is resolved to its file path; any other result
                            // falls to the toast instead.
                            if (data.data != null && data.data!!.scheme == "content") {
                                try {
                                    imgFilePath = getFilePathFromContentUri(data.data!!, mActivity.contentResolver)
                                    // Two-pass decode: the first pass reads only the image size,
                                    // then a sample size is chosen for a 55 dp square, and the
                                    // second pass decodes the reduced bitmap.
                                    val options = BitmapFactory.Options()
                                    options.inJustDecodeBounds = true
                                    BitmapFactory.decodeFile(File(imgFilePath).absolutePath, options)
                                    // dip(55) converts dp to pixels, for example 165 px at density
                                    // 3.0.
                                    options.inSampleSize = UserCommUtils.calculateInSampleSize(options, activity.dip(55), activity.dip(55))
                                    options.inJustDecodeBounds = false
                                    head = BitmapFactory.decodeFile(File(imgFilePath).absolutePath, options)
                                    if (head != null) {
                                        img_head?.setImageBitmap(head)
                                        //上传用户头像
                                        LoadingView.show()
                                        presenter.uploadUserIcon(head!!)
                                    }
                                    // Cleared so a later crop result does not decode this file
                                    // again.
                                    imgFilePath = ""
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }

                            } else {
                                // Neither a bitmap extra nor a content URI came back, so nothing
                                // is uploaded.
                                Toast.makeText(activity, "请选择修剪照片!", Toast.LENGTH_SHORT).show()
                                LoadingView.dismiss()
                            }
                        }
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //按头像尺寸解码本地图片并上传
    private fun loadHeadFromFileAndUpload() {
        // Same two-pass decode as the content-URI branch of request 3; imgFilePath must be
        // non-empty, and the caller clears it afterwards.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(File(imgFilePath).absolutePath, options)
        options.inSampleSize = UserCommUtils.calculateInSampleSize(options, activity.dip(55), activity.dip(55))
        options.inJustDecodeBounds = false
        head = BitmapFactory.decodeFile(File(imgFilePath).absolutePath, options)
        if (head != null) {
            img_head?.setImageBitmap(head)
            LoadingView.show()
            presenter.uploadUserIcon(head!!)
        }
    }

    /**
     * 裁剪图片
     */
    fun cropPhoto(uri: Uri?) {
        // Asks an external crop activity for a 1:1 crop scaled to 350 by 350 pixels; return-data
        // asks for the bitmap in the result, which request 3 reads.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")   // uri是已经选择的图片Uri
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1) // 裁剪框比例
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 350) // 输出图片大小
        intent.putExtra("outputY", 350)
        intent.putExtra("return-data", true)
        startActivityForResult(intent, 3)
    }

    /**
     * 从路径中获得正确的路径
     */
    fun getFilePathFromContentUri(selectedUri: Uri,
                                  contentResolver: ContentResolver): String {
        // Reads the media DATA column for the URI through PluginProviderClient with the plugin
        // context.
        val filePath: String
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = PluginProviderClient.query(RePlugin.getPluginContext(), selectedUri,
                filePathColumn, null, null, null)
        // The first row is taken as the only match. An empty cursor or a missing DATA column
        // throws here, after the cursor is closed.
        try {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            filePath = cursor.getString(columnIndex)
        } finally {
            cursor.close()
        }
        return filePath
    }

    /**
     * Cancels the shared loading view so it is not left showing after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoadingView.cancel()
    }

    /**
     * Closes the loading view and shows the presenter's message.
     */
    override fun dismissLoading(param: String) {
        LoadingView.dismiss()
        Toast.makeText(activity, "" + param, Toast.LENGTH_SHORT).show()
    }

    /**
     * The avatar comes from the cached URL, not from info, and falls back to the default image
     * when the cache is empty; a null or empty name shows "未填写", and any other null or empty field
     * shows "未绑定".
     */
    override fun refreshUserInfoUI(info: UserInfoModel) {
        // 头像
        val headIcon = LoginUtil.getCacheValue("User-head_icon", "")
        if (!TextUtils.isEmpty(headIcon)) {
            GlideImageLoader().displayImage(mActivity, headIcon, img_head)
        } else {
            img_head?.setImageResource(R.mipmap.myself_head)
        }
        //姓名
        tv_name?.text = if (!info.real_name.isNullOrEmpty()) info.real_name else "未填写"
        //昵称
        tv_nickname?.text = if (!info.nickname.isNullOrEmpty()) info.nickname else "未绑定"
        //手机号码
        tv_phone?.text = if (!info.phone.isNullOrEmpty()) info.phone else "未绑定"
        //QQ
        tv_qq?.text = if (!info.qq.isNullOrEmpty()) info.qq else "未绑定"
        //微信
        tv_wx?.text = if (!info.wechat.isNullOrEmpty()) info.wechat else "未绑定"
        //邮箱
        tv_email?.text = if (!info.email.isNullOrEmpty()) info.email else "未绑定"

    }

}
