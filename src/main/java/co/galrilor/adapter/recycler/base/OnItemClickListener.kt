/*
 * Click callback for list rows, given the row's view, holder and position.
 */
package co.galrilor.adapter.recycler.base

import android.support.v7.widget.RecyclerView
import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int)
}
