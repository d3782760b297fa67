/*
 * Shows the "selectlist" categories passed by the caller as a read-only list, with the price from
 * UserInfoUtils.
 */
package com.dalnedor.sbregquery.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SmartRecommonAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.util.UserInfoUtils

import kotlinx.android.synthetic.main.activity_smart_readonly.*

class SmartReadOnlyActivity : BaseFullCustomerActivity() {

    var selectTypeList: java.util.ArrayList<TypeTwo> = arrayListOf()
    override fun getLayoutID(): Int {
        return R.layout.activity_smart_readonly
    }

    override fun setTitle(): String {
        return "商标类别"
    }

    override fun getActivityCustomeIitle(): String {
        return "top_xqzntj"
    }

    override fun initView() {
        // Without that extra, selectTypeList keeps its empty default, so the adapter gets an empty
        // list rather than null.
        if (intent.getParcelableArrayListExtra<TypeTwo>("selectlist") != null) {
            selectTypeList = intent.getParcelableArrayListExtra("selectlist")
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = SmartRecommonAdapter(
            selectTypeList, null,
            UserInfoUtils.getPrice(this),true
        )
    }
}
