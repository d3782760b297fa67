/*
 * Shows one trademark listing passed in as JSON and lets the user ask for a quote. initView parses
 * the "info" extra into BuyTmInfo, fills the header, item and date views, records section heights
 * for tab scrolling, and wires the back, online and query buttons. The query button sends the
 * logged-in user's details through PublicViewModel.leaving, and the leavingData observer set up in
 * initViewModel reports the outcome as a toast. publicViewModel is lateinit, so initViewModel must
 * have run before the query button is tapped.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.BuyTmInfo
import com.dalnedor.sbregquery.util.DateUtils
import com.dalnedor.sbregquery.util.ImageUtil
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.PublicViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

import java.util.HashMap

class BuyTmDetailActivity : BaseFullCustomerActivity() {
    lateinit var publicViewModel:PublicViewModel
    var tmDataH:Int=0
    var tmDetailH:Int=0
    var tmProcessH:Int=0
    /**
     * Raw JSON from the "info" extra, parsed once in initView.
     */
    var info:String=""
    /**
     * Class id as text, kept for the online button's page title.
     */
    var bigCls=""
    override fun initView() {
        val gson=Gson()
        info= intent.getStringExtra("info")
        val tmInfo=gson.fromJson(info,BuyTmInfo::class.java)
        val searchClass=resources.getStringArray(R.array.search_class)
        Glide.with(findViewById<ImageView>(R.id.tmImg)).load(tmInfo.sbpic).apply(ImageUtil.tmOptions())
            .into(findViewById(R.id.tmImg))
        findViewById<TextView>(R.id.tmName).text=tmInfo.sbname
        // The class id is turned into an index into the search_class array, so id 25 shows
        // searchClass[25]. A non-numeric id throws NumberFormatException, and an id past the end
        // of the array throws an index error.
        findViewById<TextView>(R.id.tmCls).text=searchClass[Integer.parseInt(tmInfo.sbbigclassid.toString())]
        bigCls=tmInfo.sbbigclassid.toString()
        findViewById<TextView>(R.id.tmItem).text=tmInfo.sbitem
        findViewById<TextView>(R.id.tmGroup).text=tmInfo.sbgroupidarr
        findViewById<TextView>(R.id.tmBetween).text=tmInfo.sbbetween
        val startTime=tmInfo.sbkey
        // Both ends of the range come from the same sbkey: getTime gives the start and
        // getEffectiveDate gives the end, joined by "至".
        findViewById<TextView>(R.id.useDate).text=DateUtils.getTime(startTime) +"至"+DateUtils.getEffectiveDate(startTime)
        // section heights are recorded so the tabs can scroll to each section
        findViewById<View>(R.id.tmDetail).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // onPreDraw runs before every frame, so the height stays current if the section
                // resizes; returning true lets the frame draw.
                tmDetailH = findViewById<View>(R.id.tmDetail).height
                return true
            }

        })
        findViewById<View>(R.id.tmProcess).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tmProcessH = findViewById<View>(R.id.tmProcess).height
                return true
            }

        })
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Heights stay 0 until the first pre-draw, so a tab picked before that scrolls to
                // the top. With tmDetailH 800 and tmProcessH 600, tab 1 scrolls to 800 and tab 2
                // to 1400. Any other position, or a null tab, leaves the scroll where it is.
                when(tab?.position){
                    0->{
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0,0)
                    }
                    1->{
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, tmDetailH)
                    }
                    2->{
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, tmDetailH+tmProcessH)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Reselecting the current tab does nothing, so tapping it again after scrolling away
            // does not jump back to its section.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        //backicon
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@BuyTmDetailActivity.finish()
            }
        })
        findViewById<TextView>(R.id.btnOnline).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The title is the class id and the name currently shown, joined by an underscore,
                // for example "25_ABC".
                startActivity(Intent(this@BuyTmDetailActivity,HtmlActivity::class.java).putExtra("viewtitle",bigCls+"_"+findViewById<TextView>(R.id.tmName).text.toString()))
            }

        })
        findViewById<TextView>(R.id.btnQuery).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The adviser calls the user back, so a logged-out user logs in first.
                if (!UserInfoUtils.isLogin(this@BuyTmDetailActivity)) {
                    startActivity(Intent(this@BuyTmDetailActivity, LoginActivity::class.java))
                    return
                }
                val user = UserInfoUtils.getUserInfo(this@BuyTmDetailActivity)
                val params=HashMap<String,String>()
                // The user's id, phone and name go with the displayed trademark name; the other
                // fields are fixed values sent with each query.
                params["userid"]=user.id
                params["phone"]=user.mobile
                params["linkname"]=user.username
                params["type"]="1"
                params["fromid"]="0"
                params["text"]=findViewById<TextView>(R.id.tmName).text.toString()
                params["channel"]="1"
                publicViewModel.leaving(params)
            }

        })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_tm_detail
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initViewModel(): BaseViewModel {
        publicViewModel=getViewModel(PublicViewModel::class.java)
        // Only a stored query (true) shows the success toast and closes the keyboard.
        publicViewModel.leavingData.observe(this@BuyTmDetailActivity,object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                // A null value also counts as a failure here.
                if (t != true) {
                    ToastHolder.showToast(msg = "提交失败")
                    return
                }
                ToastHolder.showToast(msg = "提交成功，顾问将联系您给您报价，请注意手机来电！")
                Util.closeKeyboard(this@BuyTmDetailActivity)
            }
        })
        return  publicViewModel
    }
}
