package co.galrilor.adapter.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import co.galrilor.adapter.recycler.base.OnItemClickListener
import co.galrilor.adapter.recycler.base.RecyclerViewHolder

/**
 * One row of layoutId per item of datas, bound through convert. The list is kept by reference, so
 * callers change it in place and call notifyDataSetChanged.
 */
abstract class BxRecyclerViewAdapter<T>(context: Context, private val layoutId: Int, private val datas: List<T>) :
        RecyclerView.Adapter<RecyclerViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var listener: OnItemClickListener? = null

    abstract fun convert(holder: RecyclerViewHolder?, item: T?, position: Int)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val holder = RecyclerViewHolder(inflater.inflate(layoutId, parent, false))
        // Position is read at click time, so it follows moved rows. It is -1 (NO_POSITION) while
        // the holder is not bound to an item.
        holder.itemView.setOnClickListener { view -> listener?.onItemClick(view, holder, holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // datas is read at bind time, so in-place changes show after a notify call.
        convert(holder, datas[position], position)
    }

    override fun getItemCount(): Int = datas.size
}
