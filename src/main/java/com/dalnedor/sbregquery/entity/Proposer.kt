/*
 * Carries a query result's record count, message, remaining count and item list, and flattens it
 * into an Android Parcel and back. writeToParcel writes the three strings, then the item count,
 * then each item. CREATOR reads them back in that same order, so any change to the field order
 * must be made on both sides.
 */
package com.dalnedor.sbregquery.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 管引（申请人）
 */
data class Proposer(
        var allRecords: String,
        var msg: String,
        var remainCount: String,
        var results: List<ProposerItem>) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(allRecords)
                parcel.writeString(msg)
                parcel.writeString(remainCount)
                parcel.writeInt(results.size)
                // Items are written with flags 0 and read back by readParcelable, so both
                // sides of ProposerItem must stay in step.
                results.map {
                        parcel.writeParcelable(it,0)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Proposer> {
                override fun createFromParcel(parcel: Parcel): Proposer {
                        // The !! throws if a null string comes back, because the constructor takes
                        // only non-null values.
                        val allRecords: String = parcel.readString()!!
                        val msg: String =parcel.readString()!!
                        val remainCount: String = parcel.readString()!!
                        // The count written before the items drives the loop: for a size of 2 it
                        // reads two items and stops at 0.
                        var size = parcel.readInt()
                        val results = ArrayList<ProposerItem>(size)
                        while (size != 0) {
                                                val creator =
                                                        parcel.readParcelable<ProposerItem>(ProposerItem::class.java.classLoader)!!
                                results.add(creator)
                                                size--
                        }
                        return  Proposer(allRecords,msg,remainCount,results)
                }

                /**
                 * Android calls this to allocate typed arrays, and every slot starts as null.
                 */
                override fun newArray(size: Int): Array<Proposer?> {
                        return arrayOfNulls<Proposer>(size)
                }
        }
}
