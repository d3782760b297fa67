package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SelectTypeTwoExpandableAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.viewmodel.TypeViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_select_type_two.*

/**
 * The groups and items of one first-level class ("extra"). Missing groups and items are loaded by
 * parent id; save returns the groups as "list" with the caller's "position".
 */
class SelectTypeTwoActivity : BaseFullCustomerActivity(), SelectTypeTwoExpandableAdapter.onExpandaItemClick {
    private lateinit var viewmodel: TypeViewModel
    lateinit var type: TypeTwo
    var position = 0
    var selectList = arrayListOf<TypeTwo>()
    /** The group whose items are loading. */
    var loading = -1

    override fun getLayoutID(): Int {
        return R.layout.activity_select_type_two
    }

    override fun setTitle(): String {
        return type.name
    }

    override fun initView() {
        type = intent.getParcelableExtra<TypeTwo>("extra")!!
        position = intent.getIntExtra("position", 0)
        intent.getParcelableArrayListExtra<TypeTwo>("selectlist")?.let { selectList = it }
        recyclerview.layoutManager = LinearLayoutManager(this)
        savebtn.setOnClickListener {
            // Group flags follow their items, as SelectTypeoneActivity reads the group flags.
            type.infos.forEach { it.checkselect() }
            val data = Intent()
            data.putParcelableArrayListExtra("list", type.infos)
            data.putExtra("position", position)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        if (type.infos.isEmpty()) {
            viewmodel.getChildType(mapOf("pid" to type.id), position, true)
        } else {
            showList()
            loadNext()
        }
    }

    /** Loads the items of the next group that has none; when all have them the list is rebuilt. */
    fun loadNext() {
        val next = (loading + 1 until type.infos.size).firstOrNull { type.infos[it].infos.isEmpty() }
        if (next == null) {
            if (loading >= 0) showList()
        } else {
            loading = next
            viewmodel.getChildChildType(mapOf("pid" to type.infos[next].id), true)
        }
    }

    fun showList() {
        recyclerview.adapter = SelectTypeTwoExpandableAdapter(type.infos, this)
        showCount()
    }

    fun showCount() {
        countlable.text = "已选${type.getallchildchild().count { it.select }}项"
    }

    override fun onChildClick(child: TypeTwo) {
        showCount()
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(TypeViewModel::class.java)
        viewmodel.typechildLiveData.observe(this, Observer {
            type.infos = it
            showList()
            loadNext()
        })
        viewmodel.typechildchildLiveData.observe(this, Observer { items ->
            // Freshly loaded items take their marks from the caller's earlier selection.
            val group = type.infos[loading]
            val before = selectList.firstOrNull { it.id == type.id }?.infos?.firstOrNull { it.id == group.id }?.infos
            items.forEach { item -> item.select = before?.any { it.id == item.id } == true }
            group.infos = items
            loadNext()
        })
        return viewmodel
    }
}
