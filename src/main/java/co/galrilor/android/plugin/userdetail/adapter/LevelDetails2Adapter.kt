/*
 * Binds experience history entries into the same item_level_details row used by
 * LevelDetails1Adapter, filling the title, amount and date fields of the details block. The flag
 * picks which block becomes visible, and 1 is the default.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.model.LevelDetailsModel

class LevelDetails2Adapter(context: Activity, datas: List<LevelDetailsModel.ExpListBean>, var flag:Int = 1) : BxRecyclerViewAdapter<LevelDetailsModel.ExpListBean>(context, R.layout.item_level_details, datas) {

  override fun convert(holder: RecyclerViewHolder?, item: LevelDetailsModel.ExpListBean?, position: Int) {
    val mLLStatistics = holder!!.getView(R.id.mLLStatistics) as LinearLayout
    val mLLDetails = holder.getView(R.id.mLLDetails) as LinearLayout
    // Any flag other than 1 makes the details block visible, which is the block this adapter
    // writes its text into.
    if (flag == 1) {
      mLLStatistics.visibility = View.VISIBLE
    } else {
      mLLDetails.visibility = View.VISIBLE
    }
    holder.setText(R.id.mTvDetailTitle, item!!.title)
    // The amount is the exp value followed by a space and a suffix, so 20 becomes "20 成长值".
    holder.setText(R.id.mTvDetailValue, item.exp.toString() + " 成长值")
    holder.setText(R.id.mTvDetailTime, item.date)
  }

}
