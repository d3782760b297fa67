/*
 * Models a category tree node that Gson fills from JSON, with the "children" key going into infos,
 * and that serves as a parent row in the expandable list. Callers set select on leaf entries, and
 * checkselect and checkchildchildselect then derive a parent's state from one or two levels below
 * it. Parceling copies the whole subtree recursively, so the Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.dalnedor.sbregquery.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dalnedor.sbregquery.view.expandablerecyclerview.model.Parent

/**
 * pid ！= "" 二级分类
 * pid = "" 一级分类
 */
class TypeTwo(
        var id: String = "",
        var name: String = "",
        var code: String = "",
        var pid: String = "",
        @SerializedName("children")
        var infos: ArrayList<TypeTwo> = arrayListOf(),
        @Expose
        var select: Boolean = false
) : Parent<TypeTwo>, Parcelable {

        //pid=""
        //右侧显示二级
        override fun getChildList(): ArrayList<TypeTwo> {
                // Returns a new empty list when infos is null or empty, so anything added to the
                // result in that case is not kept on this node.
                return if (infos.isNullOrEmpty()) arrayListOf() else infos
        }

        /**
         * A node without children reports its stored flag; a node with children overwrites its own
         * select with whether any direct child is selected, e.g. children flagged false then true
         * give true, and the loop stops at the second.
         */
        fun checkselect(): Boolean {
                //pid！=""
                if (infos.isNullOrEmpty()) {
                        //二级分类检查
                        return select
                }

                //pid=""
                //一级分类检查
                select = false
                kotlin.run breaking@{
                        infos.forEach {
                                if (it.select) {
                                        select = true
                                        return@breaking
                                }
                        }
                }

                return select
        }

        //pid=""
        //一级分类：检查子分类的子项是否有选中
        fun checkchildchildselect(): Boolean {
                // This local shadows the field, so unlike checkselect this method never changes
                // the node's own select; with no children it returns the field as stored.
                var select = false
                //pid=""
                if (infos.isNullOrEmpty()) {
                        return this.select
                }

                // Only grandchildren are checked, so a selected direct child with no selected
                // children of its own still yields false.
                kotlin.run breaking@{

                        infos.forEach {
                                //检查pid！=""
                                it.infos.forEach {
                                        if (it.select) {
                                                select = true
                                                return@breaking
                                        }
                                }
                        }
                }
                return select
        }

        //一级分类所有的二级分类
        fun getallchildchild(): ArrayList<TypeTwo> {
                // Flattens the grandchildren child by child, keeping their order; the direct
                // children themselves are left out.
                val all = arrayListOf<TypeTwo>()
                infos.forEach {
                        it.infos.forEach {
                                all.add(it)
                        }
                }
                return all
        }

        override fun isInitiallyExpanded(): Boolean {
                return false
        }

        /**
         * Each child is rebuilt through CREATOR, which calls back into this constructor, so the
         * rebuilt nesting follows the written tree.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                arrayListOf<TypeTwo>().apply {
                        val size = parcel.readInt()
                        (0 until size).forEach {
                                add(CREATOR.createFromParcel(parcel))
                        }
                },
                parcel.readInt() != 0) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(code)
                parcel.writeString(pid)
                // The count goes before the children so the reader knows how many recursive reads
                // to make.
                parcel.writeInt(infos.size)
                infos.forEach {
                        it.writeToParcel(parcel, 0)
                }
                parcel.writeInt(if (select) 1 else 0)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<TypeTwo> {
                override fun createFromParcel(parcel: Parcel): TypeTwo {
                        return TypeTwo(parcel)
                }

                override fun newArray(size: Int): Array<TypeTwo?> {
                        return arrayOfNulls(size)
                }
        }

}
