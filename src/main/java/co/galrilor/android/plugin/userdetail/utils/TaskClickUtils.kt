/*
 * Opens screens in other plugins through RePlugin, by plugin name and activity class name, each
 * time with an empty Intent. Trial status comes from the login cache key "User-test". Only the
 * sign screen is refused to trial users, who get a toast instead.
 */
package co.galrilor.android.plugin.userdetail.utils

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import co.galrilor.android.test.login.LoginUtil

import com.qihoo360.replugin.RePlugin

/**
 * Describe:点击跳转
 */
fun clickSign(mActivity: Activity) {
    if (isUserTest()) {
        Toast.makeText(mActivity, "试玩用户无访问权限！", Toast.LENGTH_SHORT).show()
        return
    }
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.sign", "co.galrilor.android.plugin.sign.activity.SignActivity")
}

fun clickRealName(mActivity: Activity) {
    // The realname, phone, WeChat, QQ, mail, security and bank screens all live in the same
    // safecenter plugin, and none of them checks for trial users.
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.UpdateRealNameActivity")
}

fun clickBindPhone(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.BindPhoneActivity")
}

fun clickBindWX(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.BindWXActivity")
}

fun clickBindQQ(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.BindQQActivity")
}

fun clickBindMail(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.BindMailActivity")
}

fun clickSecurity(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.SecurityActivity")
}

//列表
fun clickBindBankList(mActivity: Activity) {
    RePlugin.startActivity(mActivity, Intent(), "co.galrilor.android.plugin.safecenter", "co.galrilor.android.plugin.safecenter.activity.BindBankActivity")
}

/**
 * 判断用户是否是试玩用户
 */
fun getUserTest(): String {
    // Returns the raw cached flag, and callers compare it as a string.
    return LoginUtil.getCacheValue("User-test")
}

fun isUserTest(): Boolean {
    // Only the exact string "2" marks a trial user; any other cached value counts as a regular
    // user.
    return getUserTest() == "2"
}
