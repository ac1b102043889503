/*
 * Reads hex color strings without '#' from Preference keys prefixed "oss-images-" and applies them
 * to views as a background, a text color or a rounded pressed-state selector. getDefColInt
 * supplies the base color, which defaults to fd7c34; only pressed colors come from arguments.
 */
package co.galrilor.android.plugin.userdetail.conf

import android.graphics.Color
import android.view.View
import android.widget.TextView

import co.galrilor.android.commonlib.utils.Preference
import co.galrilor.tools.SelectorFactory

import org.jetbrains.anko.dip

inline fun getOssConfValue(key: String = "cp", defVal: String = ""): String {
    return Preference.spGetString("oss-images-$key", defVal)
}
//默认按钮

inline fun View.setDefaultColorSelector(pressCol: String = "fd7c34", radius: Int = 3, sWidth: Float = 0f, dSCol: String = "", pSCol: String = ""): View {

    // Pressed stroke defaults to the pressed fill color and the default stroke to the base color;
    // a non-empty dSCol or pSCol overrides them. Color.parseColor throws IllegalArgumentException
    // on a malformed stored or passed hex string.
    var pressStrokeCol = Color.parseColor("#$pressCol")
    val defColInt = getDefColInt()
    var defStrokeCol = defColInt
    if (dSCol.isNotEmpty()) defStrokeCol = Color.parseColor("#$dSCol")
    if (pSCol.isNotEmpty()) pressStrokeCol = Color.parseColor("#$pSCol")

    this.setBackgroundDrawable(SelectorFactory.newShapeSelector().setDefaultStrokeColor(defStrokeCol)
            .setDefaultBgColor(defColInt)
            .setCornerRadius(context.dip(radius))
            .setStrokeWidth(context.dip(sWidth))
            .setPressedStrokeColor(pressStrokeCol)
            .setPressedBgColor(Color.parseColor("#$pressCol"))
            .create())

    return this
}

inline fun View.setDefLoginBtnSelector() {


    // The pressed fill comes from the stored "defPColor", defaulting to c96000, with stroke width
    // 0 and 3dp corners.
    setDefaultColorSelector(getOssConfValue("defPColor", "c96000"))


}

inline fun TextView.setTvDefaultColor(): View {


    setTextColor(getDefColInt())

    return this
}

inline fun View.setViewDefaultColor(): View {


    setBackgroundColor(getDefColInt())

    return this
}

inline fun getDefColInt(): Int {

    return Color.parseColor("#" + getOssConfValue("defColor", "fd7c34"))


}
