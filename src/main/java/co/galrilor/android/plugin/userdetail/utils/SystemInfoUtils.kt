/*
 * Reads system-level settings from the login cache, where each key is stored under a "System-"
 * prefix, such as "System-service_url".
 */
package co.galrilor.android.plugin.userdetail.utils

import co.galrilor.android.test.login.LoginUtil

/**
 * Describe:系统级别的参数
 */
private fun getSystemInfo(key: String): String {
    return LoginUtil.getCacheValue("System-$key")
}

fun getServerUrl(): String {
    return getSystemInfo("service_url")
}

fun getUploadUrl(): String {
    return getSystemInfo("upload_url")
}

fun getWebsite():String{
    return getSystemInfo("website")
}
