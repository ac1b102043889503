/*
 * Loads path into imageView with Glide and does nothing when the context or the view is null.
 */
package co.galrilor.android.plugin.userdetail.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

class GlideImageLoader {
    fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(path).into(imageView)
    }
}
