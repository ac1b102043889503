/*
 * Serves a pager two fixed pages, built once at construction: LevelDetailsFragment at position 0
 * and LevelRuleFragment at position 1.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import co.galrilor.android.plugin.userdetail.fragment.LevelDetailsFragment
import co.galrilor.android.plugin.userdetail.fragment.LevelRuleFragment

class DetailsRulePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

  var fragments: MutableList<Fragment> = ArrayList()

  init {
    fragments.add(LevelDetailsFragment())
    fragments.add(LevelRuleFragment())
  }

  /**
   * Returns the stored instance rather than a new one; a position at or past the list size throws.
   */
  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }

  override fun getCount(): Int {
   return fragments.size
  }
}
