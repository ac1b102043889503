/*
 * Reads and writes string and int values in the private preference file, which is fetched again on
 * each access; writes are applied asynchronously with apply.
 */
package co.galrilor.android.commonlib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's SharedPreferences.
 */
object Preference {
    private val sp: SharedPreferences
        get() = CommonInit.ctx.getSharedPreferences("preference", Context.MODE_PRIVATE)

    fun spGetString(key: String, defVal: String): String = sp.getString(key, defVal) ?: defVal

    fun spSetString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun spSetInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }
}
