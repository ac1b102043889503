/*
 * Binds each LevelModel.TaskListBean into an item_level_task row. The row shows the task title,
 * the experience the task adds, and a state badge whose text and background depend on whether the
 * task is done.
 */
package co.galrilor.android.plugin.userdetail.adapter

import android.app.Activity
import android.widget.TextView

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.model.LevelModel

class LevelTaskAdapter(context: Activity, datas: List<LevelModel.TaskListBean>) : BxRecyclerViewAdapter<LevelModel.TaskListBean>(context, R.layout.item_level_task, datas) {

  override fun convert(holder: RecyclerViewHolder?, item: LevelModel.TaskListBean?, position: Int) {
    holder!!.setText(R.id.mTvTaskTitle, item!!.title)
    // With addexp 30, for example, the row shows "+30 成长值".
    holder.setText(R.id.mTvTaskValue, "+"+item.addexp.toString()+" 成长值")

    val mTvTaskState = holder.getView(R.id.mTvTaskState) as TextView
    // Only status 0 counts as not finished; any other value, including negative ones, gets the
    // finished text and the selected background.
    if (item.status == 0){
      mTvTaskState.text = "未完成"
      mTvTaskState.setBackgroundResource(R.drawable.level_task_nosel)
    }else{
      mTvTaskState.text = "已完成"
      mTvTaskState.setBackgroundResource(R.drawable.level_task_sel)
    }
  }

}
