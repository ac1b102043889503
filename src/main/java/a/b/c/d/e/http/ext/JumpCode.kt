/*
 * Opens NotIpActivity in the a.b.c.d.e.ip plugin through RePlugin, passing d and a fixed come
 * marker.
 */
package a.b.c.d.e.http.ext

import android.content.Intent

import co.galrilor.android.commonlib.utils.CommonInit

import com.qihoo360.replugin.RePlugin

fun jumpIp(d: String) {
    RePlugin.startActivity(
        CommonInit.ctx,
        Intent().apply {
            putExtra("data", d)
            putExtra("come", "plutin-check")
        }, "a.b.c.d.e.ip", "a.b.c.d.e.ip.NotIpActivity"
    )
}
