/*
 * Shows a list of plain strings, one per item_level_rule_head row, by putting each string into
 * that row's mTvHeadItem text view.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.app.Activity
import android.widget.TextView

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.userdetail.R

class LevelRuleHeadAdapter(context: Activity, datas: List<String>) : BxRecyclerViewAdapter<String>(context, R.layout.item_level_rule_head, datas) {
  override fun convert(holder: RecyclerViewHolder?, item: String?, position: Int) {
    val mTvHeadItem = holder!!.getView(R.id.mTvHeadItem) as TextView
    // A null item leaves the text view empty.
    mTvHeadItem.text = item
  }
}
