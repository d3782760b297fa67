/*
 * Shows each TypeTwo as a card with its name, a count and a price based on getallchildchild(),
 * those entries in a two-column nested grid, and a delete button. Deleting goes through a
 * confirmation dialog. On OK the caller's onDelete is called first, then the row is removed from
 * dataList and the rows after it are rebound. The readonly flag hides the delete button, and price
 * is the base amount from which each card's price is worked out.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo

class SmartRecommonAdapter(
    private val dataList: MutableList<TypeTwo>,
    var onitemclick: onItemClick? = null,
    var price: String = "",
    var readonly: Boolean = false
) : RecyclerView.Adapter<SmartRecommonAdapter.Holder>() {

    /**
     * Holds the most recently built dialog so the cancel and OK buttons inside its view can
     * dismiss it. Each delete tap replaces it.
     */
    internal var dialog: AlertDialog? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_smart_recommon, parent, false)
        )
    }

    /**
     * Rebinding the remaining rows makes their listeners capture the shifted positions. For
     * example, removing index 1 from 4 items leaves 3, and the 2 rows now at indexes 1 and 2 are
     * rebound.
     */
    fun removeNotifyPosition(position: Int) {
        if (dataList.size > 0) {
            notifyItemRemoved(position)
            dataList.removeAt(position)
            notifyItemRangeChanged(position, dataList.size - position)
        }
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tp = dataList.get(position)
        holder.title.setText(tp.name)
        holder.count.setText("(共" + tp.getallchildchild().size + "项)")
        // every item beyond the first 10 adds 45 to the base price
        if (tp.getallchildchild().size > 10)
            // Example: with price "100" and 13 entries the label is ¥ plus (13-10)*45+100 = 235.
            // With 10 or fewer entries it is just ¥100.
            holder.price.setText("¥" + ((tp.getallchildchild().size - 10) * 45 + price.toInt()))
        else
            holder.price.setText("¥" + price.toInt())

        // A new layout manager and child adapter are set on every bind, because the holder may be
        // recycled from another card.
        holder.recyclerview.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.recyclerview.adapter = SmartRecommonChildAdapter(tp.getallchildchild())

        if (readonly) {
            holder.delete.visibility = View.INVISIBLE
        } else {
            holder.delete.visibility = View.VISIBLE
        }

        holder.delete.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(holder.itemView.context, R.style.AlertDialogStyle)
            // 得到加载view
            val view =
                LayoutInflater.from(holder.itemView.context).inflate(R.layout.dialog_confirm, null)
            view.findViewById<View>(R.id.cancel).setOnClickListener(View.OnClickListener {
                (dialog?.dismiss())
            })
            view.findViewById<View>(R.id.ok).setOnClickListener(View.OnClickListener {
                // The caller hears of the deletion before the item leaves dataList, so tp and
                // position still match the list while onDelete runs.
                onitemclick?.onDelete(tp, position, this)
                removeNotifyPosition(position)
                dialog?.dismiss()
            })
            // 设置参数
            builder.setView(view)
            dialog = builder.create()
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.show()
        })

    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerview: RecyclerView = itemView.findViewById(R.id.recyclerview)
        var title: TextView = itemView.findViewById(R.id.title)
        var count: TextView = itemView.findViewById(R.id.count)
        var price: TextView = itemView.findViewById(R.id.price)
        var delete: View = itemView.findViewById(R.id.delete)
    }

    interface onItemClick {
        fun onDelete(type: TypeTwo, positioni: Int, adapter: SmartRecommonAdapter)
    }
}
