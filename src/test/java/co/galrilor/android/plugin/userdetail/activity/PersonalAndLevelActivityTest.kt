/*
 * Tests the two-tab personal and level screen: the IS_LEVEL extra chooses the page it opens on,
 * and the radio group and the ViewPager keep each other in step in both directions.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.content.Intent
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.widget.RadioGroup
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.ui.tocleanmvp.base.BaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonalAndLevelActivityTest {
    /**
     * Builds the activity through setup(); false opens the personal page and true opens the level
     * page.
     */
    private fun open(level: Boolean): PersonalAndLevelActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalAndLevelActivity::class.java)
            .putExtra("IS_LEVEL", level)
        return Robolectric.buildActivity(PersonalAndLevelActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensOnThePersonalPageAndTheTabsFollowThePager() {
        val activity = open(false)
        // Lets posted work run for a fixed 300 ms before the views are read.
        settle(millis = 300)
        val pager = activity.findViewById<ViewPager>(R.id.personalViewPager)
        val group = activity.findViewById<RadioGroup>(R.id.idPersonalGroup)
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.idPersonalInfo, group.checkedRadioButtonId)
        assertTrue(activity.findViewById<android.view.View>(R.id.tv_name).isShown)
        // The fragments the adapter returns for positions 0 and 1 must both be added and report
        // active.
        assertTrue((0..1).all { (pager.adapter as FragmentStatePagerAdapter).getItem(it).let { f -> f.isAdded && (f as BaseView<*>).isActive() } })

        // Checking the level button moves the pager to page 1, and moving the pager back checks
        // the personal button.
        group.check(R.id.idPersonalLevel)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(R.id.idPersonalInfo, group.checkedRadioButtonId)
    }

    @Test
    fun isLevelOpensTheLevelTab() {
        val activity = open(true)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.personalViewPager).currentItem)
        assertEquals(R.id.idPersonalLevel, activity.findViewById<RadioGroup>(R.id.idPersonalGroup).checkedRadioButtonId)
    }
}
