// Stand-in for the Anko library's helpers (org.jetbrains.anko, not served on Maven Central): only
// the dimension, property and view-building helpers this plug-in calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource cannot be read back")
    set(value) = setBackgroundResource(value)

/**
 * Here init gets a plain LinearLayout, unlike Anko, whose _LinearLayout also offers lparams
 * helpers.
 */
fun ViewGroup.linearLayout(init: LinearLayout.() -> Unit): LinearLayout = addChild(LinearLayout(context), init)

fun ViewGroup.textView(init: TextView.() -> Unit): TextView = addChild(TextView(context), init)

private inline fun <T : View> ViewGroup.addChild(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view)
    return view
}
