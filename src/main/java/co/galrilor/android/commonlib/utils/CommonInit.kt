package co.galrilor.android.commonlib.utils

import android.app.Application
import android.content.Context

/**
 * Holds the application context for code that has no context of its own.
 */
object CommonInit {
    /**
     * Must be set by init before Preference or DbHelper is used, or reading it throws.
     */
    lateinit var ctx: Context

    fun init(app: Application) {
        // The application context, so holding it keeps no activity alive.
        ctx = app.applicationContext
    }
}
