/*
 * Lists applicantBean contacts in item_contact rows, each showing type, name, contact person and a
 * phone number, plus a radio button for the default entry. Tapping the row, checking the radio
 * button, edit and delete all go out through the OnContactItemClick callback with the row's
 * position and entry. The adapter changes its own list only when setdefault or delete is called on
 * it.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.clickinterface.OnContactItemClick
import com.dalnedor.sbregquery.entity.applicantBean

class ContactAdapter(private var dataList: MutableList<applicantBean>, var click: OnContactItemClick<applicantBean>) :
    RecyclerView.Adapter<ContactAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var requestType: TextView = itemView.findViewById(R.id.requestType)
        var name: TextView = itemView.findViewById(R.id.name)
        var namelable: TextView = itemView.findViewById(R.id.nameLable)
        var select: RadioButton = itemView.findViewById(R.id.rb_select)
        var mobile: TextView = itemView.findViewById(R.id.mobile)
        var contact: TextView = itemView.findViewById(R.id.contact)
        var editbtn: TextView = itemView.findViewById(R.id.editbtn)
        var deletebtn: TextView = itemView.findViewById(R.id.deletebtn)
    }


    //创建View
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
        )
    }

    //返回item 个数
    override fun getItemCount(): Int {
        return dataList.size
    }

    //填充数据
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.requestType.text = dataList[position].gettypename()
        holder.namelable.text = dataList[position].gettypename() + "名称:"
        holder.contact.text = dataList[position].contacts
        holder.name.text = dataList[position].apply_name
        // phone is shown when it is non-null, otherwise telephone, so an entry with a null phone
        // and a set telephone shows the telephone.
        holder.mobile.text = dataList[position].phone ?: dataList[position].telephone
        // The previous binding's listener is dropped first, so setting the state fires nothing.
        holder.select.setOnCheckedChangeListener(null)
        holder.select.isChecked = dataList[position].getdefault()

        // 点击勾选
        holder.select.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked)
                click.setdefault(position,dataList[position])
        }
        // 点击出发事件
        holder.itemView.setOnClickListener {
            click.onItemClick(position, dataList[position])
        }

        // 点击编辑
        holder.editbtn.setOnClickListener {
            click.onEditClick(position, dataList[position])
        }

        // 点击删除
        holder.deletebtn.setOnClickListener {
            click.onDeleteClick(position, dataList[position])
        }
    }

    /**
     * Walks every index of the list. For example, position 2 in a list of 4 gives _default values
     * 0, 0, 1, 0, and a position outside the list leaves every entry at 0. Redrawing all rows then
     * rebinds each radio button from getdefault().
     */
    fun setdefault(position: Int) {
        for(item in dataList.indices)
            if(item == position)
                dataList[item]._default = "1"
            else
                dataList[item]._default = "0"

        notifyDataSetChanged()
    }

    /**
     * position must be inside the list or removeAt throws. A full redraw lets the rebound
     * listeners capture the shifted positions.
     */
    fun delete(position: Int) {
        dataList.removeAt(position)
        notifyDataSetChanged()
    }
}
