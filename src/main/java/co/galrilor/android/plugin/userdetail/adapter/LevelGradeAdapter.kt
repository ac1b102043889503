/*
 * Binds LevelGradeModel items into item_level_grade rows, one row per model, showing a title, a
 * price amount and a date.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.app.Activity

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.model.LevelGradeModel

class LevelGradeAdapter(context: Activity, datas: List<LevelGradeModel>) : BxRecyclerViewAdapter<LevelGradeModel>(context, R.layout.item_level_grade, datas) {

  override fun convert(holder: RecyclerViewHolder?, item: LevelGradeModel?, position: Int) {
    // A null holder skips each call, but a null item throws at the forced unwrap.
    holder?.setText(R.id.mTvDetailTitle, item!!.title)
    // The price gets a leading plus sign and a trailing suffix, so a price of 10 shows "+10 彩金".
    holder?.setText(R.id.mTvDetailValue, "+" + item!!.price + " 彩金")
    holder?.setText(R.id.mTvDetailTime, item!!.date)
  }

}
