/*
 * Holds one process-wide MutableLiveData for order confirmation data. The private constructor
 * blocks outside creation, and the instance getter creates the object on first read, so every
 * caller of get() shares the same instance.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

//商标申请订单信息确认LiveData
class OrderConfirmLiveData private constructor(): MutableLiveData<Any>() {

    companion object {

        private var instance: OrderConfirmLiveData? = null
            get() {
                if (field == null) {
                    field = OrderConfirmLiveData()
                }
                return field
            }
            set(value) {
                field=value
            }

        fun get():OrderConfirmLiveData{
            if (null==instance){
                throw NullPointerException()
            }else{
                return instance!!
            }
        }
    }
}
