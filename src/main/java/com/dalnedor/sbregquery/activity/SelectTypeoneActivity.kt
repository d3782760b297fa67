/*
 * Lets the user pick first-level trademark categories, each holding second-level entries that in
 * turn hold third-level items, all as TypeTwo trees. The tree comes either from the "list" extra
 * or, when that is empty, from TypeViewModel, whose LiveData observers replace datalist and
 * rebuild the adapter through changerec. Tapping a row opens SelectTypeTwoActivity for that row,
 * and its result overwrites that row's children. The save button returns the full tree plus a
 * pruned copy of the selected branches. selectList, the earlier selection, fills gaps in that copy
 * and feeds the two count labels.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SelectTypeOneAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.viewmodel.TypeViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_select_type_one.*

class SelectTypeoneActivity : BaseFullCustomerActivity() {

    // Assigned in initViewModel; initView calls getType on it when no list was passed, so
    // initViewModel has to run first or the lateinit access throws.
    private lateinit var viewmodel: TypeViewModel
    // Request code for SelectTypeTwoActivity; onActivityResult does not check it, so any RESULT_OK
    // result is treated as a child-type update.
    val REQUESTCHILDTYPE = 0x110
    val CHILDTYPECHANGE = 0x999
    var adapter: SelectTypeOneAdapter? = null
    // Tree currently shown; changerec hands this reference to the adapter, so after reassigning it
    // changerec must run again.
    var datalist = arrayListOf<TypeTwo>()
    var alllist = arrayListOf<TypeTwo>()
    // Selection received from the caller, used to mark fetched items as selected, to fill in
    // children the current tree lacks, and for the counts.
    var selectList = arrayListOf<TypeTwo>()
    var regtype: String = ""
    var imgurl: String = ""
    var imgpath: String = ""
    var tradename: String = ""
    var phototype = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_select_type_one
    }

    override fun setTitle(): String {
        return "商标类别"
    }

    override fun getActivityCustomeIitle(): String {
        return "top_sblbyj"
    }

    override fun initView() {
        alllist = intent.getParcelableArrayListExtra("list")
        selectList = intent.getParcelableArrayListExtra("selectlist")
        regtype = intent.getStringExtra("regtype")
        imgurl = intent.getStringExtra("img")
        imgpath = intent.getStringExtra("imgpath")
        tradename = intent.getStringExtra("name")
        phototype = intent.getIntExtra("phototype",0)
        // A non-empty passed list is shown and counted at once; otherwise the typeListLiveData
        // observer builds the view when data arrives.
        if (alllist.isNotEmpty()) {
            datalist = alllist
            changerec()
            coutdatalistlable()
        } else {
            viewmodel.getType(showdialog = true)
        }
        savebtn.setOnClickListener {
            // Copy only the selected first- and second-level types with their selected children
            var needAddlist = arrayListOf<TypeTwo>()
            datalist.forEach {
                if (it.checkselect()) {
                    // The copy is given a new children list below, so the rows in datalist keep
                    // their own children; third-level items are added by reference, not copied.
                    var onepeople = TypeTwo(id = it.id, name = it.name, pid = it.pid, infos = it.infos)
                    var twolist = arrayListOf<TypeTwo>()
                    onepeople.infos.forEach { two ->
                        if (two.checkselect()) {
                            var twochild = TypeTwo(id = two.id, name = two.name, pid = two.pid, infos = two.infos)
                            var threeList = arrayListOf<TypeTwo>()
                            twochild.infos.forEach { three ->
                                if (three.select) {
                                    threeList.add(three)
                                }
                            }
                            twochild.infos = threeList
                            twolist.add(twochild)
                        }

                    }
                    onepeople.infos = twolist
                    needAddlist.add(onepeople)
                }
            }
            // Entries without children take them from the previous selection
            needAddlist.forEach { one ->
                if (!one.infos.isNullOrEmpty()) {
                    one.infos.forEach { two ->
                        if (two.infos.isNullOrEmpty()) {
                            // Example: if second-level X under A has no selected items here, and
                            // selectList holds A whose X carries 3 items, X gets those 3 items.
                            selectList.forEach { select ->
                                if (select.id.equals(one.id)) {
                                    select.infos.forEach {
                                        if (it.id.equals(two.id)) {
                                            two.infos = it.infos
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // A first-level entry with no selected second-level children takes the whole
                    // children list of the selectList entry with the same id; with no match it
                    // stays empty.
                    selectList.forEach { select ->
                        if (select.id.equals(one.id)) {
                            one.infos = select.infos
                        }
                    }
                }
            }
            var intent = Intent()
            // The caller receives both the full tree with its select flags and the pruned
            // selection.
            intent.putParcelableArrayListExtra("list", datalist)
            intent.putParcelableArrayListExtra("selectlist", needAddlist)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }


        jump_view.setOnClickListener {
            // Without a trade name the screen just closes; otherwise it goes to order confirmation
            // with the selection received at start, not with the current edits.
            if (tradename.isNullOrEmpty()) {
                finish()
            } else {
                var intent = Intent(this, ConfirmOrderActivity::class.java)
                intent.putParcelableArrayListExtra("selectlist", selectList)
                intent.putExtra("regtype", regtype)
                intent.putExtra("name", tradename)
                intent.putExtra("img", imgurl)
                intent.putExtra("imgpath", imgpath)
                intent.putExtra("phototype",phototype)
                startActivity(intent)
            }

        }
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel<TypeViewModel>(TypeViewModel::class.java)
        viewmodel.typeListLiveData.observe(this, Observer {
            // Each fetched item whose id, compared as a string, matches a selectList entry gets
            // select = true, so earlier choices show as checked; the labels are then counted from
            // selectList, not from the fetched list.
            if (selectList != null) {
                selectList.let { selects ->
                    for (i in 0 until selects.size) {
                        for (j in 0 until it.size) {
                            if (it.get(j).id.toString().equals(selects.get(i).id.toString())) {
                                it.get(j).select = true
                            }
                        }
                    }
                }
                coutselectlable()
            }
            // On first load the fetched items are copied into the existing list; later loads
            // replace the reference, which is why changerec rebuilds the adapter.
            if (datalist.size == 0) {
                datalist.addAll(it)
            } else {
                datalist = it
            }
            changerec()
            adapter?.notifyDataSetChanged()
        })
        viewmodel.changeTypeData.observe(this, Observer {
            // Unlike the first observer, this one counts the labels from the tree itself.
            datalist = it
            changerec()
            adapter?.notifyDataSetChanged()
            coutdatalistlable()
        })
        return viewmodel
    }

    fun changerec() {
        // A new layout manager and adapter are built on each call, so the adapter always holds the
        // current datalist reference.
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = SelectTypeOneAdapter(
            datalist,
            object : SelectTypeOneAdapter.OnItemClick {
                override fun onItemClick(type: TypeTwo, position: Int) {
                    // The row's item and its position go to the second-level screen; the position
                    // comes back in the result to find the row to update.
                    var intent = Intent(this@SelectTypeoneActivity, SelectTypeTwoActivity::class.java)
                    intent.putExtra("extra", type)
                    intent.putExtra("position", position)
                    intent.putParcelableArrayListExtra("selectlist", selectList)
                    intent.putParcelableArrayListExtra("selectlist", selectList)
                    intent.putExtra("regtype", regtype)
                    intent.putExtra("name", tradename)
                    intent.putExtra("img", imgurl)
                    intent.putExtra("imgpath", imgpath)
                    intent.putExtra("phototype",phototype)
                    startActivityForResult(intent, REQUESTCHILDTYPE)
                }
            })
        recyclerview.adapter = adapter
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (resultCode == Activity.RESULT_OK) {
            // The !! throws if a RESULT_OK result carries no intent. The returned list replaces
            // the children of the row at position, which defaults to 0 when missing.
            val newlist = data!!.getParcelableArrayListExtra<TypeTwo>("list")
            val position = data.getIntExtra("position", 0)
            var oldlist = datalist.get(position)
            oldlist.infos = newlist
            adapter?.notifyDataSetChanged()
            coutdatalistlable()
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    // Counts every first-level entry in selectList and every third-level item under it, regardless
    // of select flags. Example: two entries, the first with second-level children holding 3 and 1
    // items and the second empty, give 2 and 4.
    fun coutselectlable() {
        var bigcount: Int = 0
        var childcount: Int = 0
        selectList.forEach {
            bigcount++
            if (!it.infos.isNullOrEmpty()) {
                it.infos.forEach {
                    if (!it.infos.isNullOrEmpty()) {
                        it.infos.forEach {
                            childcount++
                        }
                    }
                }
            }
        }
        countbiglable.text = bigcount.toString()
        countchildlable.text = childcount.toString()
    }

    // Counts from datalist: first-level entries passing checkselect, and their third-level items.
    // Where this tree has no children for a branch, the count falls back to the matching
    // selectList entry, in the same way the save handler fills gaps.
    fun coutdatalistlable() {
        var bigcount: Int = 0
        var childcount: Int = 0
        datalist.forEach { one ->
            if (one.checkselect()) {
                bigcount++
                if (!one.infos.isNullOrEmpty()) {
                    one.infos.forEach { two ->
                        if (two.checkselect()) {
                            if (!two.infos.isNullOrEmpty()) {
                                two.infos.forEach {
                                    // Example: A is checked, its X is checked with items
                                    // [selected, unselected, selected], and its Y is checked with
                                    // no items, while selectList has A with Y holding 4 items; the
                                    // labels show 1 and 2 + 4 = 6.
                                    if (it.select) {
                                        childcount++
                                    }
                                }
                            } else {
                                selectList.forEach { select ->
                                    if (select.id.equals(one.id)) {
                                        select.infos.forEach { selectTwo ->
                                            if (selectTwo.id.equals(two.id)) {
                                                selectTwo.infos.forEach {
                                                    childcount++
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // With no second-level children here, every third-level item of the matching
                    // selectList entry counts, without checking select flags.
                    selectList.forEach { select ->
                        if (select.id.equals(one.id)) {
                            select.infos.forEach {
                                if (it.infos != null && !it.infos.isNullOrEmpty()) {
                                    it.infos.forEach {
                                        childcount++
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        countbiglable.text = bigcount.toString()
        countchildlable.text = childcount.toString()
    }
}
