/*
 * Binds experience summary entries into the shared item_level_details row, which holds both a
 * statistics block and a details block. The flag given at construction decides which block is made
 * visible, and each row shows a title and an experience value.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.model.LevelDetailsModel

class LevelDetails1Adapter(context: Activity, datas: List<LevelDetailsModel.ExpSumBean>, var flag:Int = 1) : BxRecyclerViewAdapter<LevelDetailsModel.ExpSumBean>(context, R.layout.item_level_details, datas) {

  override fun convert(holder: RecyclerViewHolder?, item: LevelDetailsModel.ExpSumBean?, position: Int) {
    val mLLStatistics = holder!!.getView(R.id.mLLStatistics) as LinearLayout
    val mLLDetails = holder.getView(R.id.mLLDetails) as LinearLayout
    // Flag 1, the default, reveals the statistics block; any other value reveals the details block
    // instead.
    if (flag == 1) {
      mLLStatistics.visibility = View.VISIBLE
    } else {
      mLLDetails.visibility = View.VISIBLE
    }
    // Only the statistics text views are filled, so a title "Sign-in" with exp 5 shows "Sign-in:"
    // and "5".
    holder.setText(R.id.mTvStatisticsTitle, item!!.title + ":")
    holder.setText(R.id.mTvStatisticsValue, item.exp.toString())
  }

}
