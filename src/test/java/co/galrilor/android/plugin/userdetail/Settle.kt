package co.galrilor.android.plugin.userdetail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until cond holds (requests run on worker threads), at most about 10 s. */
fun settle(cond: () -> Boolean = { false }, millis: Long = 10000): Boolean {
    // A wall-clock deadline, since worker threads run in real time and not on the paused looper.
    // With the default cond this just runs the looper for millis.
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        // Runs pending main-thread work before each check, so callbacks posted there take effect.
        ShadowLooper.idleMainLooper()
        if (cond()) return true
        // Sleeps between checks to give worker threads time.
        Thread.sleep(20)
    }
    // One last idle and check after the deadline, so a result that arrived during the final sleep
    // still counts.
    ShadowLooper.idleMainLooper()
    return cond()
}

/** The texts of the shown TextViews under v, in layout order. */
fun shownTexts(v: View): List<String> = when {
    // isShown also checks ancestors, so a hidden view drops its whole subtree.
    !v.isShown -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
    // TextViews with empty text are left out.
    v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
    else -> emptyList()
}
