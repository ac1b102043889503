/*
 * Row holder that looks up each child view by id once and then caches it; an id missing from the
 * row throws on the first lookup.
 */
package co.galrilor.adapter.recycler.base

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    fun getView(id: Int): View {
        return views[id] ?: itemView.findViewById<View>(id)!!.also { views.put(id, it) }
    }

    fun setText(id: Int, text: String?) {
        (getView(id) as TextView).text = text
    }
}
