/*
 * Initializes the shared common library with this application as soon as it is created.
 */
package co.galrilor.android.plugin.userdetail

import android.app.Application

import co.galrilor.android.commonlib.utils.CommonInit

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        CommonInit.init(this)
    }
}
