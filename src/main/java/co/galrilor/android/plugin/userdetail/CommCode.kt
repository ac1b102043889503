/*
 * Provides a shared function that opens the login activity of another RePlugin plugin, using the
 * common library's stored context.
 */
package co.galrilor.android.plugin.userdetail

import co.galrilor.android.commonlib.utils.CommonInit

import com.qihoo360.replugin.RePlugin

val jumpLogin = fun (){
    RePlugin.startActivity(CommonInit.ctx,RePlugin.createIntent("co.galrilor.android.plugin.user","com.galrilor.android.plugin.user.login.LoginActivity"))
}
