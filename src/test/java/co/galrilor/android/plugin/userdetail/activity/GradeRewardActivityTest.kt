/*
 * Drives GradeRewardActivity's reward list against ApiServer. The first page loads on open, a drag
 * up on the refresh layout requests the next page and appends its rows, and a drag down reloads
 * page 0 and replaces them. The seeded log gives 10 rows per page and 23 in all, so pages 0 to 2
 * then an empty page 3. A failed load-more must ask for the same page again, and a server error
 * shows its param as a toast.
 */
package co.galrilor.android.plugin.userdetail.activity

import a.b.c.d.e.http.ext.ExtStr
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import apistub.RewardEntry
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.fragment.fakeServer
import co.galrilor.android.plugin.userdetail.fragment.openFromLevelTab
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.shownTexts
import co.galrilor.android.plugin.userdetail.startApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GradeRewardActivityTest {
    /** A finger drag of dy px over the refresh layout (down, two moves, up); > 60dp releases a pull. */
    private fun pull(a: Activity, dy: Float) {
        val v = a.findViewById<View>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        // Down, a half-way move, the full move, then up; a negative dy drags upward (load more)
        // and a positive dy drags downward (refresh).
        val steps = listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
        // All events share one down time and are 10 ms apart, at x 100 and y 400 plus the offset.
        steps.forEachIndexed { i, (action, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100f, 400f + y, 0)) }
    }

    @Test
    fun rewardRowListsPage0PullDownReloadsItPullUpAppendsUntilAnEmptyPage() {
        val server = startApiServer()
        val a = openFromLevelTab(R.id.mRLRisk, GradeRewardActivity::class.java)
        val list = a.findViewById<ViewGroup>(R.id.mRecyViewGrade)
        // Counts only GetRiseRewardLog requests.
        fun requests() = server.received.count { it.ac == "GetRiseRewardLog" }
        fun row(i: Int) = shownTexts(list.getChildAt(i))
        assertTrue(settle({ list.childCount == 10 }))
        assertTrue(a.isActive())
        assertEquals(listOf("周俸禄", "+5 彩金", "2024-06-24 00:05:00"), row(0))

        pull(a, -300f)
        assertTrue(settle({ list.childCount == 20 }))
        assertEquals(listOf("月俸禄", "+5 彩金", "2024-05-01 00:10:00"), row(10))
        pull(a, -300f)
        // Page 2 holds the last 3 of the 23 rows.
        assertTrue(settle({ list.childCount == 23 }))
        assertEquals(listOf("晋级礼金 LV.1", "+8 彩金", "2024-02-26 09:00:01"), row(22))
        pull(a, -300f) // page 3 is empty: load-more stops
        // Page 3, which comes back empty, is the fourth request.
        assertTrue(settle({ requests() == 4 }))
        // Lets late reactions finish before the next drag.
        settle(millis = 500)
        pull(a, -300f)
        settle(millis = 500)
        // Once an empty page has been seen, a further drag up sends no request.
        assertEquals(4, requests())
        assertEquals(23, list.childCount)

        // A new entry at the head of the log, so it becomes the first row after a refresh.
        server.rewardLog.add(0, RewardEntry("2024-07-01 00:05:00", 18, "周俸禄"))
        pull(a, 300f)
        // The refresh brings the list back to page 0's 10 rows, with the new entry first.
        assertTrue(settle({ list.childCount == 10 }))
        assertEquals(listOf("周俸禄", "+18 彩金", "2024-07-01 00:05:00"), row(0))
        pull(a, -300f) // the refresh turns load-more on again
        assertTrue(settle({ list.childCount == 20 }))

        // The title bar's first child acts as back and finishes the activity.
        a.findViewById<ViewGroup>(R.id.mTitleBar).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
        server.stop()
    }

    @Test
    fun aFailedLoadMoreToastsAndTheNextPullAsksForThatPageAgain() {
        val down = startApiServer()
        // Opened directly rather than from the level tab.
        val a = Robolectric.buildActivity(GradeRewardActivity::class.java).setup().get()
        val list = a.findViewById<ViewGroup>(R.id.mRecyViewGrade)
        assertTrue(settle({ list.childCount == 10 }))
        // With the server gone, the load-more for page 1 fails and is toasted as ExtStr.err_1.
        down.stop()
        pull(a, -300f)
        assertTrue(settle({ ShadowToast.getTextOfLatestToast() == ExtStr.err_1 }))
        // A new server on a new port; startApiServer rewrites the cached main url to it.
        val server = startApiServer()
        pull(a, -300f)
        assertTrue(settle({ list.childCount == 20 }))
        // single() shows the new server saw only this request, and it asked for page 1 again
        // rather than page 2.
        assertEquals("1", server.received.single().params["pageid"])
        server.stop()
    }

    @Test
    fun aRewardErrorToastsItsParam() {
        // The reply has msg 1 and a param text; the activity toasts that param and adds no rows.
        val server = fakeServer("GetRiseRewardLog" to """{"msg":1,"param":"页码不正确","data":null}""")
        val a = Robolectric.buildActivity(GradeRewardActivity::class.java).setup().get()
        assertTrue(settle({ ShadowToast.getTextOfLatestToast() == "页码不正确" }))
        assertEquals(0, a.findViewById<ViewGroup>(R.id.mRecyViewGrade).childCount)
        server.stop(0)
    }
}
