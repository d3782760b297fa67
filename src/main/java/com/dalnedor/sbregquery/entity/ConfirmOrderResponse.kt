/*
 * Order confirmation result that implements Parcelable by hand, so it can travel in Bundles or
 * Intents; only order_id is non-null.
 */
package com.dalnedor.sbregquery.entity

import android.os.Parcel
import android.os.Parcelable

data class ConfirmOrderResponse(
    var order_id: String,
    var order_num: String? = null,
    var totalPrice: String? = null,
    var goods_id: String? = null,

    ) : Parcelable {
    /**
     * Reads the four strings in the same order writeToParcel writes them; a null order_id throws
     * at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        parcel.writeString(order_num)
        parcel.writeString(totalPrice)
        parcel.writeString(goods_id)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through the static CREATOR; newArray returns an all-null array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ConfirmOrderResponse> {
        override fun createFromParcel(parcel: Parcel): ConfirmOrderResponse {
            return ConfirmOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConfirmOrderResponse?> {
            return arrayOfNulls(size)
        }
    }

}
