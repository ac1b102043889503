/*
 * Checks LevelDetailAndRuleActivity. Opened from the level tab's rules row, it shows the growth
 * header, the totals per source and the growth log. Its two tabs switch a ViewPager between the
 * detail and rule pages. A tab tap and a page change must leave the same state: page, title, and
 * each tab's icon resource and text colour.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.app.Activity
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import apistub.GrowthEntry
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.DetailsRulePageAdapter
import co.galrilor.android.plugin.userdetail.fragment.openFromLevelTab
import co.galrilor.android.plugin.userdetail.fragment.rows
import co.galrilor.android.plugin.userdetail.fragment.text
import co.galrilor.android.plugin.userdetail.fragment.title
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.shownTexts
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.ui.tocleanmvp.base.BaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LevelDetailAndRuleActivityTest {
    @Test
    fun rulesRowOpensGrowthDetailWithHeaderTotalsAndLog() {
        val server = startApiServer()
        // Appended to the seeded log; it shows as the seventh and last row.
        server.growthLog.add(GrowthEntry("2024-01-02 03:04:05", "投注", 5))
        val a = openFromLevelTab(R.id.mRLRules, LevelDetailAndRuleActivity::class.java)
        assertTrue(settle({ rows(a, R.id.mRecyViewDetails).size == 7 }))
        assertEquals("成长明细", title(a))
        // Header fields in this order: user name, level, exp, distance to the next level, the
        // current and next level at the ends of the bar, and the bar's percentage.
        val ids = listOf(R.id.tv_username, R.id.mTvLevel, R.id.grow_level, R.id.next_level_leave, R.id.curr_level,
            R.id.next_level, R.id.level_pg_tv)
        assertEquals(listOf("tester01", "LV.2", "1530", "距离下一级需要 3470 成长值", "LV.2", "LV.3", "13%"), ids.map { text(a, it) })
        // The statistics flatten into label and value pairs, in layout order.
        assertEquals(listOf("每日签到:", "30", "投注:", "305", "充值:", "1000", "绑定手机:", "200"),
            shownTexts(a.findViewById(R.id.mRecyViewStatistics)))
        assertEquals(listOf("每日签到", "10 成长值", "2024-06-06 08:30:00"), shownTexts(rows(a, R.id.mRecyViewDetails)[0]))
        assertEquals(listOf("投注", "5 成长值", "2024-01-02 03:04:05"), shownTexts(rows(a, R.id.mRecyViewDetails)[6]))
        server.stop()
    }

    @Test
    fun tabTapsAndSwipesSwitchThePageTabStyleAndTitle() {
        val server = startApiServer()
        val a = Robolectric.buildActivity(LevelDetailAndRuleActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.mVPLevelDetail)
        // The resource id that the ImageView's drawable was created from, read through its
        // Robolectric shadow.
        fun icon(id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId
        fun colour(id: Int) = a.findViewById<TextView>(id).currentTextColor
        fun state() = listOf(pager.currentItem, title(a), icon(R.id.mImgDetail), colour(R.id.mTvDetail),
            icon(R.id.mImgRule), colour(R.id.mTvRule))
        // The selected tab's text colour; the other tab turns black.
        val red = Color.parseColor("#FFE1393B")
        // The expected values for each page, in the order state() lists them.
        val onRule = listOf(1, "规则", R.mipmap.level_deta_nosel, Color.BLACK, R.mipmap.level_rule_sel, red)
        val onDetail = listOf(0, "成长明细", R.mipmap.level_deta_sel, red, R.mipmap.level_rule_nosel, Color.BLACK)

        a.findViewById<View>(R.id.mLLRule).performClick()
        assertEquals(onRule, state())
        // Once the rule page is shown, both pages have been added and report themselves active.
        assertTrue((pager.adapter as DetailsRulePageAdapter).fragments.all { it.isAdded && (it as BaseView<*>).isActive() })
        a.findViewById<View>(R.id.mLLDetail).performClick()
        assertEquals(onDetail, state())
        pager.currentItem = 1 // where a swipe ends
        assertEquals(onRule, state())
        pager.currentItem = 0
        assertEquals(onDetail, state())
        server.stop()
    }
}
