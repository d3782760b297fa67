/*
 * Fast-registration intro screen that lists images loaded by the view model and offers a consult
 * button and an order button. initView sets up the list, wires both buttons and then requests the
 * images. Each emission of listImageLiveData replaces the list adapter. The order button sends
 * logged-out users to LoginActivity and everyone else to SpeedConfirmOrderActivity.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SpeedPicAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.SpeedRegViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_speed_reg.*

class SpeedRegActivity : BaseFullCustomerActivity(){
    lateinit var viewmodel:SpeedRegViewModel
    override fun getActivityCustomeIitle(): String {
        return "jssbzz"
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel=getViewModel(SpeedRegViewModel::class.java)
        viewmodel.listImageLiveData.observe(this, Observer {
            // Each emission builds a new adapter, which replaces the whole previous list.
            picrec.adapter=
                SpeedPicAdapter(
                    it
                )
        })
        return  viewmodel
    }

    override fun initView() {
        picrec.layoutManager=LinearLayoutManager(this)

        zixun.setOnClickListener {
            val intent=Intent(this,
                HtmlActivity::class.java)
            // The page is chosen by the same key that this screen returns as its custom title.
            intent.putExtra("viewtitle", "jssbzz")
            startActivity(intent)
        }

        postbtn.setOnClickListener {
            // Login state is checked again on every tap, so it is not cached in this screen.
            if (!UserInfoUtils.isLogin(this)){
                startActivity(Intent(this,
                    LoginActivity::class.java))
            }else{
                val intent=Intent(this,
                    SpeedConfirmOrderActivity::class.java)
                startActivity(intent)
            }
        }
        // Requested last, once the layout manager and the observer are in place.
        viewmodel.getSpeedImage()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_speed_reg
    }

    override fun setTitle(): String {
        return  "极速商标注册"
    }
}
