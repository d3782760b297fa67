/*
 * Shows a list of recommended TypeTwo categories fetched for an incoming id and lets the user
 * change that selection or move on to the next step. initView reads the intent extras, wires the
 * buttons and requests the list, and the smartLiveData observer set up in initViewModel fills the
 * RecyclerView. selectTypeList and alllist are shared state: they are sent to child screens,
 * replaced by their results, and selectTypeList is returned to the caller on back. initViewModel
 * must run before initView, because initView uses the lateinit viewmodel.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SmartRecommonAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.viewmodel.TypeViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class SmartRecommonActivity:BaseFullCustomerActivity(),SmartRecommonAdapter.onItemClick {


    override fun getActivityCustomeIitle(): String {
        return "top_zntjlb"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_smart_recom
    }

    override fun setTitle(): String {
        return "智能推荐列表"
    }

    override fun initView() {

        // Any value posted under the "confirmorder" key closes this screen, whatever its content.
        LiveEventBus.get("confirmorder", Any::class.java)
            .observe(this, object : Observer<Any> {
                override fun onChanged(o: Any?) {
                    finish()

                }
            })

        // The extras below are read only in confirm-order mode, and each !! throws if one is
        // missing. Otherwise the fields keep their empty defaults and phototype stays 0.
        toConfirmorder =  intent.getBooleanExtra(ISCONFIRMORDER,false)
        if(toConfirmorder){
            regtype =  intent.getStringExtra("regtype")!!
            imgurl = intent.getStringExtra("img")!!
            imgpath = intent.getStringExtra("imgpath")!!
            tradename = intent.getStringExtra("name")!!
            phototype = intent.getIntExtra("phototype",0)
        }

        // The id and price extras are read only when id is present, so without it the request
        // sends id "0". An id without a price throws at the !!.
        if(intent.getStringExtra("id")!=null) {
            id = intent.getStringExtra("id")!!
            price = intent.getStringExtra("price")!!
        }

        //修改商品大类
        findViewById<TextView>(R.id.editbtn).setOnClickListener {
            // The full list and the current selection go out together, and a REQUESTTYPE result
            // replaces both of them in onActivityResult.
            val intent = Intent(this@SmartRecommonActivity, SelectTypeoneActivity::class.java)
            intent.putParcelableArrayListExtra("list",alllist)
            intent.putParcelableArrayListExtra("selectlist",selectTypeList)
            intent.putExtra("regtype",regtype)
            intent.putExtra("name",tradename)
            intent.putExtra("img",imgurl)
            intent.putExtra("imgpath",imgpath)
            intent.putExtra("phototype",phototype)
            this.startActivityForResult(
                intent,
                REQUESTTYPE
            )
        }


        //下一步
        findViewById<TextView>(R.id.post).setOnClickListener {

            // Both branches use CHILDTYPECHANGE, so the returned "selectlist" replaces the
            // selection whichever screen was opened.
            if(toConfirmorder) {
                val intent = Intent(
                    this@SmartRecommonActivity,
                    ConfirmOrderActivity::class.java
                )
                intent.putParcelableArrayListExtra("selectlist",selectTypeList)
                intent.putExtra("regtype",regtype)
                intent.putExtra("name",tradename)
                intent.putExtra("img",imgurl)
                intent.putExtra("imgpath",imgpath)
                intent.putExtra("phototype",phototype)
                this.startActivityForResult(
                    intent,
                    CHILDTYPECHANGE
                )

            }else{
                val intent = Intent(this@SmartRecommonActivity, SelectRegTypeActivity::class.java)
                intent.putParcelableArrayListExtra("selectlist",selectTypeList)
                this.startActivityForResult(
                    intent,
                    CHILDTYPECHANGE
                )

            }
        }

        // The list is not returned here. It arrives through the smartLiveData observer registered
        // in initViewModel.
        val param = mapOf(Pair("id",id))
        viewmodel.getSmartRecomList(param,true)

    }
    var toConfirmorder = false
    /**
     * This is assigned in initViewModel. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewmodel: TypeViewModel
    /**
     * These request codes, 0x0111 (273) and 0x0999 (2457), tell the results apart in
     * onActivityResult.
     */
    val REQUESTTYPE = 0x0111
    val CHILDTYPECHANGE = 0x0999
    var selectTypeList = ArrayList<TypeTwo>()
    /**
     * This stays empty until SelectTypeoneActivity returns a result, and while it is empty
     * onDelete changes nothing.
     */
    var alllist = ArrayList<TypeTwo>()
    var id = "0"
    var regtype  = ""
    var imgurl  = ""
    var imgpath  = ""
    var tradename  = ""
    var phototype  = 0
    var price:String = ""
    override fun initViewModel(): BaseViewModel? {
        viewmodel = getViewModel(TypeViewModel::class.java)
        // Each emission replaces the selection and builds a new adapter with the current price. A
        // null list throws at the !!.
        viewmodel.smartLiveData.observe(this, object : Observer<ArrayList<TypeTwo>> {
            override fun onChanged(list: ArrayList<TypeTwo>?) {
                selectTypeList = list!!
                findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this@SmartRecommonActivity)
                findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    SmartRecommonAdapter(selectTypeList,this@SmartRecommonActivity,price)
            }

        })
        return viewmodel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored and leave the selection unchanged. An OK result
        // with null data throws at the !!.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==REQUESTTYPE){
                alllist = data!!.getParcelableArrayListExtra<TypeTwo>("list")!!
                selectTypeList = data.getParcelableArrayListExtra<TypeTwo>("selectlist")!!
                findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this@SmartRecommonActivity)
                findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    SmartRecommonAdapter(selectTypeList,this@SmartRecommonActivity,price)


            }else if(requestCode== CHILDTYPECHANGE){
                selectTypeList = data!!.getParcelableArrayListExtra<TypeTwo>("selectlist")!!
                findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this@SmartRecommonActivity)
                findViewById<RecyclerView>(R.id.recyclerview).adapter =
                    SmartRecommonAdapter(selectTypeList,this@SmartRecommonActivity,price)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Matching is by id value with equals. For example, a deleted type with id "5" clears select
     * on the alllist entry with id "5", on all its infos and on their infos, so three levels in
     * all. If no entry matches, nothing changes. selectTypeList and the adapter are not touched
     * here.
     */
    override fun onDelete(type: TypeTwo, positioni: Int, adapter: SmartRecommonAdapter) {
        //在全部类别集合里找到跟这个 type 相等的项，把它及其子项的 select 改为 false
        if(!alllist.isEmpty()){
            for (t1 in alllist){
                if(t1.id.equals(type.id)){
                    t1.select = false
                    for (t2 in t1.infos){
                        t2.select = false
                        for (t3 in t2.infos){
                            t3.select = false
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, so the caller always
        // gets the current selection as RESULT_OK, even when the user backs out.
        val intent = Intent()
        intent.putParcelableArrayListExtra("selectlist",selectTypeList)
        setResult(RESULT_OK,intent)
        super.onBackPressed()
    }

    companion object{
        /**
         * Callers set this extra key to true to open the screen in confirm-order mode.
         */
        val ISCONFIRMORDER = "ISCONFIRMORDER"
    }


}
