/*
 * Shared user helpers cover three things: values passed through a cache binder fetched from
 * another plugin, the nickname kept in the login cache, and bitmap encoding and sampling for
 * avatar upload.
 */
package co.galrilor.android.plugin.userdetail.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import co.galrilor.android.test.login.LoginUtil

import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.sdk.binder.ICache

import java.io.ByteArrayOutputStream

object UserCommUtils {

    fun getUserValue(key: String): String {
        var value = ""
        // The binder is fetched again on every call. When it is missing, nothing is read and the
        // empty default is returned.
        val binder = RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")
        binder?.let {
            value = ICache.Stub.asInterface(it).getValue(key, "")
        }
        return value
    }

    fun setUserValue(key: String, value: String) {
        val binder = RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")
        // If the binder is unavailable, the write is skipped without any error.
        binder?.let { ICache.Stub.asInterface(it).setValue(key, value) }
    }

    fun Bitmap2StrByBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Quality 100 keeps full JPEG quality, and NO_WRAP keeps the Base64 text on one line.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * 设置用户昵称
     */
    fun setLocalNickName(value: String) {
        LoginUtil.setCacheValue("User-nickname", value)
    }

    fun getLocalNickName(): String {
        return LoginUtil.getCacheValue("User-nickname")
    }

    /**
     * 将图片讲一定的比例压缩
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // outHeight and outWidth must already be filled in, for example by a bounds-only decode.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halves still reach the requested size, so the result is always a
            // power of two. For example, a 1000-wide, 2000-high image with 100x200 requested goes
            // 2, 4, 8 and returns 8.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
