package co.galrilor.android.test.login

import android.content.Context
import co.galrilor.android.commonlib.utils.CommonInit

/**
 * The login cache (User-*, System-*, Url-* values), kept locally in SharedPreferences.
 */
object LoginUtil {
    /**
     * Looked up on every use, so CommonInit.ctx must be set before the first get or set, not when
     * this object loads.
     */
    private val sp
        get() = CommonInit.ctx.getSharedPreferences("login-cache", Context.MODE_PRIVATE)

    fun getCacheValue(key: String, defVal: String = ""): String = sp.getString(key, defVal) ?: defVal

    fun setCacheValue(key: String, value: String) {
        // apply writes to disk in the background, but the next getCacheValue sees the new value at
        // once.
        sp.edit().putString(key, value).apply()
    }
}
