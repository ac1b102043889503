/*
 * Tests the rule tab of the level detail screen. The first test reaches it through the level tab's
 * rules row, with the ApiServer's level list changed first. The second test builds the screen
 * directly against a fakeServer that refuses only the rules call.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.view.View
import android.view.ViewGroup
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.activity.LevelDetailAndRuleActivity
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
class LevelRuleFragmentTest {
    @Test
    fun ruleTabShowsTheHeadListTitlesAndOneRowPerLevel() {
        val server = startApiServer()
        // Sets exp values on both sides of ten thousand: 9999 is shown as it is, while 10000
        // becomes "1.0万". An 80000 becomes "8.0万", one decimal in units of ten thousand.
        server.levels[3].exp = 9999
        server.levels[4].exp = 10000
        val a = openFromLevelTab(R.id.mRLRules, LevelDetailAndRuleActivity::class.java)
        // Tapping mLLRule switches the screen to the rule tab.
        a.findViewById<View>(R.id.mLLRule).performClick()
        val table = a.findViewById<ViewGroup>(R.id.mLLValueTable)
        // The table is ready once it has one row per level the server holds.
        assertTrue(settle({ table.childCount == server.levels.size }))
        assertEquals(server.rules, shownTexts(a.findViewById(R.id.mRecyViewHead)))
        assertEquals(listOf("等级", "头衔", "成长值", "等级礼金", "周俸禄", "月俸禄"), shownTexts(a.findViewById(R.id.mLLRuleTitle)))
        assertEquals(listOf("LV. 3", "黄金", "9999", "58", "10", "28"), shownTexts(table.getChildAt(3)))
        assertEquals(listOf("LV. 4", "铂金", "1.0万", "128", "18", "58"), shownTexts(table.getChildAt(4)))
        assertEquals(listOf("LV. 6", "王者", "8.0万", "888", "88", "288"), shownTexts(table.getChildAt(6)))
        server.stop()
    }

    @Test
    fun aRulesErrorToastsItsParam() {
        // Only GetRiseViewInfoNew2 is refused; every other call gets the default reply.
        val server = fakeServer("GetRiseViewInfoNew2" to """{"msg":1,"param":"规则维护中","data":null}""")
        val a = Robolectric.buildActivity(LevelDetailAndRuleActivity::class.java).setup().get()
        assertTrue(settle({ ShadowToast.getTextOfLatestToast() == "规则维护中" }))
        // A refused rules call leaves the value table empty.
        assertEquals(0, a.findViewById<ViewGroup>(R.id.mLLValueTable).childCount)
        server.stop(0)
    }
}
