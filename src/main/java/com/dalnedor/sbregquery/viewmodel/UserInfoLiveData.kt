/*
 * Holds a single lazily created UserInfo LiveData, reachable only through get() because the
 * constructor is private.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.entity.UserInfo

class UserInfoLiveData private constructor() : MutableLiveData<UserInfo>(){

    companion object {
        private var instance : UserInfoLiveData?=null

        private fun setInstance(value: UserInfoLiveData) {
            instance =value
        }
        private fun getInstance(): UserInfoLiveData? {
            if(instance==null){
                instance = UserInfoLiveData()
            }
            return  instance;

        }
        fun get():UserInfoLiveData{
            // getInstance assigns a new instance whenever the field is null, so the !! here never
            // throws.
            return  getInstance()!!
        }
    }
}
