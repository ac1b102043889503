/*
 * Tests the personal page and the head-photo upload, each run against a fresh ApiServer that is
 * stopped after the test. Album, registered under the "media" authority, answers the screen's
 * gallery query with a JPEG written to the cache dir, so the pick and crop steps have a real file
 * to work on. The helpers open the screen and wait for the account, tap the head and a dialog
 * item, feed album and crop results back through receiveResult, and check the server, the cache
 * and the loading dialog after an upload. The tests cover showing and caching the account,
 * refused, expired and unreachable fetches, closing the dialog, album and camera uploads, failed
 * uploads, and screens left before their replies arrive.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apistub.ApiServer
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.activity.LevelDetailAndRuleActivity
import co.galrilor.android.plugin.userdetail.activity.NickNameActivity
import co.galrilor.android.plugin.userdetail.activity.PersonalAndLevelActivity
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.shownTexts
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.android.test.login.LoginUtil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalFragmentTest {
    /** The gallery's media provider: every content URI resolves (DATA column) to [picked]. */
    class Album : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row with only the DATA column, whatever its arguments, so any
         * content URI resolves to picked's path.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(picked.absolutePath)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * picked must be set before the provider is queried, or reading the lateinit throws.
         */
        companion object { lateinit var picked: File }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val server: ApiServer = startApiServer()
    /**
     * Its authority "media" matches the one Album is registered under.
     */
    private val photo = Uri.parse("content://media/external/images/media/7")

    @After fun stop() = server.stop()

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle itself.
     */
    private fun personal() = Robolectric.buildActivity(PersonalAndLevelActivity::class.java,
        Intent(app, PersonalAndLevelActivity::class.java)).setup()

    private fun open(load: Boolean = true): PersonalAndLevelActivity {
        val a = personal().get()
        // With load false, nothing is awaited, for tests whose fetch is meant to fail.
        if (load) assertTrue(settle({ a.text(R.id.tvNickName) == server.account.nickname }))
        return a
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun toastAfter(cond: () -> Boolean = { true }): String? {
        // Waits until any toast exists and cond holds, then returns the latest toast text, or null
        // if none came.
        settle({ ShadowToast.getTextOfLatestToast() != null && cond() })
        return ShadowToast.getTextOfLatestToast()
    }

    /** Taps the head and the dialog's item; returns the dialog. */
    private fun pick(a: Activity, item: Int): Dialog {
        a.findViewById<View>(R.id.img_head)!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        assertEquals(listOf("拍照", "相册", "取消"), shownTexts(d.window!!.decorView))
        d.findViewById<View>(item).performClick()
        // Every item, the background included, must close the dialog.
        assertFalse(d.isShowing)
        return d
    }

    /**
     * Writes a 400x300 JPEG to the same file on each call.
     */
    private fun jpeg(): File = File(app.cacheDir, "pick.jpg").apply {
        outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Picks a photo from the album and hands back the crop; the upload is then under way. */
    private fun albumUpload(a: Activity) {
        Album.picked = jpeg()
        // Registered before the pick so the screen's query of photo reaches Album.
        Robolectric.setupContentProvider(Album::class.java, "media")
        pick(a, R.id.dialogAlbum)
        val sa = shadowOf(a)
        // Reading the queued intent also removes it, so the crop read below is the next request.
        val album = sa.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, album.action)
        assertEquals("image/*", album.type)
        // The screen resolves photo through Album to a file path and starts a crop on that file.
        sa.receiveResult(album, Activity.RESULT_OK, Intent().setData(photo))
        val crop = sa.nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals(Uri.fromFile(Album.picked), crop.data)
        // A crop result carrying a 350x350 bitmap in "data" starts the upload, which the loading
        // dialog shows.
        sa.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888)))
        assertTrue(loading().isShowing)
    }

    private fun loading() = ShadowDialog.getLatestDialog()

    private fun assertUploaded(name: String) {
        assertEquals(name, server.account.headIcon)
        // The server keeps only the image name, while the cache keeps the full URL built from it.
        assertEquals(server.imageUrl(name), LoginUtil.getCacheValue("User-head_icon"))
        assertFalse(loading().isShowing)
    }

    @Test
    fun showsTheAccountAndCachesItsFields() {
        // Although the account has a head icon, the cached head entry is expected to stay empty.
        server.account.headIcon = "old.jpg"
        val a = open()
        assertEquals(listOf("未填写", "测试玩家", "138****5678", "未绑定", "未绑定", "tester01@example.com"),
            listOf(R.id.tv_name, R.id.tvNickName, R.id.tv_phone, R.id.tv_qq, R.id.tv_wx, R.id.tv_email).map { a.text(it) })
        assertEquals("测试玩家", LoginUtil.getCacheValue("User-nickname"))
        assertEquals("tester01@example.com", LoginUtil.getCacheValue("User-email"))
        assertEquals("", LoginUtil.getCacheValue("User-head_icon"))
    }

    @Test
    fun userInfoRefusedUnreachableOrLoggedOut() {
        // With the mode entry at 2 and a wrong code_default-b, the fetch comes back refused with
        // 签名错误. The mode is set back to 1 afterwards, so the later cases are not refused the same
        // way.
        LoginUtil.setCacheValue("Other-oss-encode_conf-mode", "2")
        LoginUtil.setCacheValue("Other-oss-code_default-b", "wrong")
        open(load = false)
        assertEquals("签名错误", toastAfter())
        LoginUtil.setCacheValue("Other-oss-encode_conf-mode", "1")

        // An expired token clears the cached token and starts the login screen of the user plugin.
        LoginUtil.setCacheValue("User-token", "expired")
        open(load = false)
        assertTrue(settle({ shadowOf(app).peekNextStartedActivity() != null }))
        assertEquals("", LoginUtil.getCacheValue("User-token"))
        val login = shadowOf(app).nextStartedActivity.component!!
        assertEquals("co.galrilor.android.plugin.user", login.packageName)
        assertTrue(login.className.endsWith(".login.LoginActivity"))

        server.stop()
        // Clears the earlier toast so only the failure message can match.
        ShadowToast.reset()
        open(load = false)
        assertEquals("获取用户信息失败！", toastAfter())
    }

    @Test
    fun theDialogClosesOnCancelAndOnTheBackground() {
        val a = open()
        pick(a, R.id.dialogCancel)
        pick(a, R.id.personDialogRoot)
        // Neither the cancel item nor the background starts a camera or album screen.
        assertEquals(null, shadowOf(a).nextStartedActivityForResult)
    }

    @Test
    fun albumPhotoIsCroppedUploadedAndShownOnBothTabs() {
        val a = open()
        albumUpload(a)
        assertEquals("上传头像成功", toastAfter())
        // Exactly one image was stored, and its name is then checked against the account and the
        // cache.
        val name = server.images.keys.single()
        assertUploaded(name)
        // the crop's 350x350, not the picked 400x300
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(server.images[name], 0, server.images[name]!!.size, size)
        assertEquals(listOf(350, 350), listOf(size.outWidth, size.outHeight))
        // The level tab of the same activity then loads the new head.
        assertTrue(levelHeadLoaded(a))
    }

    @Test
    fun screensLeftBeforeTheirReplyDropIt() {
        // Pauses, stops and destroys the screen, in that order.
        fun <T : Activity> leave(c: ActivityController<T>) = c.pause().stop().destroy()
        val upload = personal()
        assertTrue(settle({ upload.get().text(R.id.tvNickName) == server.account.nickname }))
        // All of the screens below are left between hold and release.
        server.hold()
        albumUpload(upload.get())
        leave(upload)
        leave(personal())
        val nickName = Robolectric.buildActivity(NickNameActivity::class.java).setup()
        nickName.get().findViewById<EditText>(R.id.mEditNickName).setText("新名字")
        (nickName.get().findViewById<ViewGroup>(R.id.mTitleBar).getChildAt(1) as TextView).performClick()
        leave(nickName)
        leave(Robolectric.buildActivity(LevelDetailAndRuleActivity::class.java).setup())
        // Cleared just before release, so the check below counts only calls seen after it.
        server.received.clear()
        server.release()
        // One ac for each call the left screens made: account, level, upload, nickname and the
        // rule screen's log.
        val acs = listOf("GetUserCentreInfo", "GetUserEventRiseInfo", "UploadUserHeadIconByBase64", "updateUserNickname", "GetUserExpTradLog")
        assertTrue(settle({ server.received.map { it.ac }.containsAll(acs) }))
        // The fixed wait lets the replies reach the destroyed screens; the nickname save still
        // takes effect on the server.
        settle(millis = 1000)
        assertEquals("新名字", server.account.nickname)
    }

    @Test
    fun cameraPhotoIsCroppedAndTheCropUploaded() {
        val a = open()
        val sa = shadowOf(a)
        // The camera is asked to write iconDir/user_avatar.jpg under the external files dir, and
        // the crop reads the same path.
        val out = Uri.fromFile(File(a.getExternalFilesDir("iconDir"), "user_avatar.jpg"))
        pick(a, R.id.dialogPhotograph)
        val camera = sa.nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals(out.path, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path)
        // The camera result carries no data, so the screen crops the file it gave the camera.
        sa.receiveResult(camera, Activity.RESULT_OK, null)
        val crop = sa.nextStartedActivityForResult.intent
        assertEquals(out.path, crop.data!!.path)
        // the crop hands back the bitmap ...
        sa.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888)))
        assertEquals("上传头像成功", toastAfter())
        val first = server.images.keys.single()
        assertUploaded(first)
        // ... or the cropped file's content URI
        ShadowToast.reset()
        // Second round: this time the crop returns a content URI, which resolves through Album to
        // a new JPEG.
        Album.picked = jpeg()
        Robolectric.setupContentProvider(Album::class.java, "media")
        pick(a, R.id.dialogPhotograph)
        sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals("上传头像成功", toastAfter())
        // The new upload's name is the one stored key that differs from the first.
        assertUploaded((server.images.keys - first).single())
    }

    @Test
    fun aRefusedOrFailedUploadEndsTheLoadingDialog() {
        val a = open()
        // the upload refused
        LoginUtil.setCacheValue("Other-oss-encode_conf-m2CodeAc", "UploadUserHeadIconByBase64")
        LoginUtil.setCacheValue("Other-oss-code_default-b", "wrong")
        albumUpload(a)
        assertEquals("签名错误", toastAfter())
        assertFalse(loading().isShowing)
        // the stored head refused by updateUserInfo
        ShadowToast.reset()
        LoginUtil.setCacheValue("Other-oss-encode_conf-m2CodeAc", "updateUserInfo")
        albumUpload(a)
        assertEquals("签名错误", toastAfter())
        assertFalse(loading().isShowing)
        // The image upload went through, but with updateUserInfo refused the account's head icon
        // stays empty.
        assertEquals("", server.account.headIcon)
        // the login expired
        LoginUtil.setCacheValue("User-token", "expired")
        albumUpload(a)
        assertTrue(settle({ !loading().isShowing }))
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith(".login.LoginActivity"))
        // the server unreachable
        server.stop()
        albumUpload(a)
        assertTrue(settle({ !loading().isShowing }))
    }
}
