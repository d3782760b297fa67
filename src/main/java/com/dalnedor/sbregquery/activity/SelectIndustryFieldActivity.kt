/*
 * Lets the user pick one TypeTwo entry from a list and hands it back to the caller. The EXTRATYPE
 * extra picks the source: with 1 the list is the infos of the TypeTwo passed under EXTRAOBJ,
 * otherwise IndustryFieldViewModel loads it and the fieldLiveData observer fills the list. A tap
 * returns the entry as the "obj" extra with RESULT_OK and closes the screen.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SelectIndustryFieldAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.viewmodel.IndustryFieldViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class SelectIndustryFieldActivity : BaseFullCustomerActivity(), SelectIndustryFieldAdapter.OnItemClick {
    var adapter: SelectIndustryFieldAdapter? = null
    companion object {
        val EXTRATYPE = "extratype"
        val EXTRAOBJ = "extraID"
        /**
         * type and selectType live in the companion, so they are shared by every instance;
         * setTitle and initView each overwrite type from the intent.
         */
        var type: Int = 0
        var selectType: TypeTwo? = null
    }

    override fun setTitle(): String {
        // A missing extra reads as 0, so it gets the second title, as any value other than 1 does.
        type = intent.getIntExtra(EXTRATYPE, 0)
        return if (type == 1) {
            "所在行业"
        } else {
            "所在领域"
        }
    }
    override fun initView() {
        type = intent.getIntExtra(EXTRATYPE, 0)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        // Type 1 lists the entries of the passed-in item; otherwise the field list is loaded
        if (type == 1) {
            selectType = intent.getParcelableExtra(EXTRAOBJ)
            // If type is 1 but no TypeTwo was passed, the non-null assertion throws here.
            changeAdapter(selectType!!.infos)
        } else {
            viewmodel.getFieldList(showdialog = true)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_select_industry_field
    }

    lateinit var viewmodel: IndustryFieldViewModel
    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(IndustryFieldViewModel::class.java)
        // Each emission replaces the adapter with a new one over the emitted list.
        viewmodel.fieldLiveData.observe(this, { t ->
            changeAdapter(t)
        })
        return viewmodel
    }

    fun changeAdapter(list: ArrayList<TypeTwo>) {
        adapter = SelectIndustryFieldAdapter(list, this)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.adapter = adapter
    }

    override fun OnItemClick(obj: TypeTwo, position: Int) {
        val intent = Intent()
        intent.putExtra("obj", obj)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getActivityCustomeIitle(): String {
        return "top_szlyhyxz"
    }
}
