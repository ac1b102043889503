/*
 * track runs a small state machine over each gesture: a down resets it, moves pick a pull
 * direction once past the touch slop and shift the first child, and the lift decides whether to
 * fire a callback. Once a pull starts, onInterceptTouchEvent returns true, and the rest of the
 * gesture comes to onTouchEvent.
 */
package co.galrilor.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Wraps one list. Pulling down at its top calls onRefresh, pulling up at its bottom calls
 * onLoadMore; no new call starts until finishRefreshing / finishLoadMore ends the previous one.
 */
class BxRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = 60 * resources.displayMetrics.density
    private var enableRefresh = true
    private var enableLoadMore = true
    private var busy = false
    private var listener: RefreshListenerAdapter? = null
    private var downY = 0f
    private var pull = 0 // 1 pulling down, -1 pulling up, 0 no pull in this gesture

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    fun setEnableLoadMore(enable: Boolean) {
        enableLoadMore = enable
    }

    fun finishRefreshing() {
        busy = false
    }

    fun finishLoadMore() {
        busy = false
    }

    fun setOnRefreshListener(listener: RefreshListenerAdapter) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return pull != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return true
    }

    private fun track(ev: MotionEvent) {
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pull = 0
            }
            MotionEvent.ACTION_MOVE -> {
                val child = getChildAt(0)
                if (pull == 0 && !busy && child != null) {
                    // A pull starts only when the list cannot scroll any further that way, that
                    // direction is enabled and no earlier call is still busy.
                    if (dy > touchSlop && enableRefresh && !child.canScrollVertically(-1)) pull = 1
                    if (dy < -touchSlop && enableLoadMore && !child.canScrollVertically(1)) pull = -1
                }
                // Moves the child half the finger distance in the pull's direction and never past
                // its start, e.g. dy 100 pulling down gives 50 and dy -100 pulling up gives -50; a
                // finger that reverses gives 0.
                if (pull != 0) child?.translationY = (dy * pull).coerceAtLeast(0f) * pull / 2
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                getChildAt(0)?.translationY = 0f
                // Fires only on a lift, not on a cancel, past 60dp in the pull's direction; busy
                // then stays set until finishRefreshing or finishLoadMore is called.
                val released = ev.actionMasked == MotionEvent.ACTION_UP && dy * pull > threshold
                if (released) busy = true
                if (released && pull == 1) listener?.onRefresh(this)
                if (released && pull == -1) listener?.onLoadMore(this)
                pull = 0
            }
        }
    }
}
