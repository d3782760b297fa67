/*
 * Shows a paged two-column grid of trademark listings, filtered by a search keyword and by one
 * class name from a string array picked in a collapsible three-column panel. Every query goes
 * through getTMList, which builds a request map from mPage, bigCls and wkey and hands it to
 * BuyTMViewModel. Results come back through the LiveData observer registered in initViewModel,
 * which replaces the list when mPage is 1, appends otherwise, and then advances mPage. Calling
 * reset before a query makes its response count as a fresh first page. Tapping a listing
 * serialises it with Gson and opens BuyTmDetailActivity.
 */
package com.dalnedor.sbregquery.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.BuyTmAdapter
import com.dalnedor.sbregquery.adapter.BuyTmClsAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.BuyTmInfo
import com.dalnedor.sbregquery.entity.BuyTmListInfo
import com.dalnedor.sbregquery.entity.Selectedable
import com.dalnedor.sbregquery.recyclerviewutil.GridSpacingItemDecoration
import com.dalnedor.sbregquery.util.DateUtils
import com.dalnedor.sbregquery.util.PageUtil
import com.dalnedor.sbregquery.viewmodel.BuyTMViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_buy_tm.*

class BuyTMActivity :BaseFullCustomerActivity(),BuyTmAdapter.onItemClick,BuyTmClsAdapter.onItemClick {
    // Being lateinit, this must be assigned in initViewModel before initView's first getTMList
    // call, or that call throws.
    lateinit var buyTMViewModel : BuyTMViewModel

    // Must stay in step with clslayout's visibility and the arrow icon; each of the three toggle
    // blocks updates all three together.
    var clsView = false
    // Starts at 0 although no entry is marked selected, so the first class pick clears an
    // isSelected flag that is already false.
    var seleCls = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_buy_tm
    }

    override fun setTitle(): String {
        return "商标列表"
    }


    override fun initView() {
        // Each name's array index becomes its id, its position in categoryList and later the
        // bigclassid sent, so picking the third entry sends "2"; index 0 gives bigCls "0", which
        // the hint text treats as all classes.
        var clses = resources.getStringArray(R.array.search_class)
        val size = clses.size
        for (i in 0 until size) {
            val selectedable = Selectedable()
            selectedable.id = i
            selectedable.name = clses.get(i)
            selectedable.isSelected = false
            categoryList.add(selectedable)
        }
        chosecls.setLayoutManager(GridLayoutManager(this,3))
        val itemDecoration = GridSpacingItemDecoration(3, DateUtils.convertDpToPixel(this@BuyTMActivity,5),false)
        chosecls.addItemDecoration(itemDecoration)
        clsAdapter = BuyTmClsAdapter(categoryList,this)
        chosecls.adapter = clsAdapter

        recyclerview.setLayoutManager(GridLayoutManager(this,2))
        val recyclerDecoration = GridSpacingItemDecoration(2, DateUtils.convertDpToPixel(this@BuyTMActivity,5),false)
        recyclerview.addItemDecoration(recyclerDecoration)

        // Load-more does not reset, so it requests mPage, which the observer has already moved
        // past the last page received; refresh goes back to page 1 with no dialog.
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                getTMList(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                reset()
                getTMList(false)
            }
        })

        // The first load shows the dialog and, with mPage at 1, reads the current search text.
        getTMList(true)
        searchBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val imm = et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(et_search.windowToken, 0)

                reset()
                getTMList(true)
            }

        })

        backBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Both the arrow row and the panel itself run the same toggle, so tapping the open panel
        // outside an item also closes it.
        arrowlayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(clsView){
                    clsView = false
                    clslayout.visibility = View.GONE
                    arrow.setImageResource(R.mipmap.icon_clsmore_arrow_down)
                }else{
                    clsView = true
                    clslayout.visibility = View.VISIBLE
                    arrow.setImageResource(R.mipmap.icon_clsmore_arrow_up)
                }
            }

        })

        clslayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(clsView){
                    clsView = false
                    clslayout.visibility = View.GONE
                    arrow.setImageResource(R.mipmap.icon_clsmore_arrow_down)
                }else{
                    clsView = true
                    clslayout.visibility = View.VISIBLE
                    arrow.setImageResource(R.mipmap.icon_clsmore_arrow_up)
                }
            }

        })
        arrowJump()
    }

    // The two animators start each other when they end, so the arrow bobs 10 px down and then 10
    // px up, 800 ms each, until the screen is finishing.
    fun arrowJump() {
        val translationDown = ObjectAnimator.ofFloat(arrow, "translationY", 0f, 10f, 0f)
        val translationUp = ObjectAnimator.ofFloat(arrow, "translationY", 0f, -10f, 0f)

        translationDown.duration = 800
        translationUp.duration = 800
        translationDown.interpolator = LinearInterpolator()
        translationUp.interpolator = LinearInterpolator()
        translationDown.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {//向下动画结束后执行向上动画
                super.onAnimationEnd(animation)
                if (!isFinishing) translationUp.start()
            }
        })
        translationUp.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isFinishing) translationDown.start()
            }
        })
        translationDown.start()
    }

    var adapter: BuyTmAdapter? = null
    var clsAdapter: BuyTmClsAdapter? = null
    val requestfield:Int = 0x00011
    // "0" means no class filter; the observer checks this string to choose the "all classes" hint.
    var bigCls: String = "0"
    var Clsname: String? = "0"
    var wkey = ""
    var mPage = 1
    var categoryList:MutableList<Selectedable> = ArrayList()
    override fun onTmItemClick(position: Int, bean: BuyTmInfo) {
        // The detail screen gets the whole listing as a JSON string under the "info" extra, not as
        // a parcel.
        var json = Gson().toJson(bean);
        var intent = Intent(this, BuyTmDetailActivity::class.java)
        intent.putExtra("info",json)
        startActivity(intent)
    }

    override fun onTmItemClick(position: Int, bean: Selectedable) {
        // The old flag is cleared before the new one is set, so exactly one entry shows as
        // selected after the full rebind.
        categoryList.get(seleCls).isSelected = false
        seleCls = position
        categoryList.get(position).isSelected = true
        clsAdapter?.notifyDataSetChanged()
        //重置列表
        Clsname = categoryList.get(position).name
        // The clicked position is sent as bigclassid, which works because ids were assigned by
        // array index in initView.
        bigCls = position.toString()
        reset()
        getTMList(true)
        // This toggle is reached from a click inside the open panel, so in practice it closes the
        // panel.
        if(clsView){
            clsView = false
            clslayout.visibility = View.GONE
            arrow.setImageResource(R.mipmap.icon_clsmore_arrow_down)
        }else{
            clsView = true
            clslayout.visibility = View.VISIBLE
            arrow.setImageResource(R.mipmap.icon_clsmore_arrow_up)
        }
    }

    fun reset(){
        mPage = 1
    }
    // The search text is read for page 1 only (a search, refresh or class pick); load-more keeps
    // that keyword, so editing the box without searching does not change later pages.
    fun getTMList(showdialog:Boolean){
        if (mPage == 1) wkey = et_search.text.toString()
        // typeid is always "1", and pageSize comes from PageUtil, the same constant the observer
        // uses to decide whether more pages exist.
        var arrayMap = hashMapOf("page" to mPage.toString(),"pageSize" to PageUtil.PAGESIZE.toString(),"bigclassid" to bigCls,"typeid" to "1",
        "sbname" to wkey)
        buyTMViewModel.getTmList(arrayMap,showdialog)
    }

    var dataList:MutableList<BuyTmInfo> = ArrayList()

    override fun initViewModel(): BaseViewModel {
        buyTMViewModel = getViewModel(BuyTMViewModel::class.java)
        buyTMViewModel.tmListResponseLiveData.observe(this,object : Observer<BuyTmListInfo>{
            override fun onChanged(t: BuyTmListInfo) {
                // On page 1 a new list and adapter replace the old ones, so results from an
                // earlier query or class do not stay; later pages append to the same list.
                if(mPage == 1){
                    dataList = ArrayList()
                    dataList.addAll(t.info)
                    adapter = BuyTmAdapter(dataList,this@BuyTMActivity)
                    recyclerview.adapter = adapter
                }else{
                    dataList.addAll(t.info)
                    adapter?.notifyDataSetChanged()
                }
                //修改上面文字
                if(bigCls=="0"){
                    searchHint.text = "您搜索的是 全部类别\n共"+t.count+"条数据"
                }else{
                    searchHint.text = "您搜索的是 "+Clsname+"\n共"+t.count+"条数据"
                }

                // Both spinners are stopped whichever gesture started the request, since the
                // observer cannot tell refresh from load-more.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()

                // With no data at all, the method returns before mPage++, so mPage stays 1 and the
                // load-more setting is left as it was.
                if(dataList.isEmpty() && t.info.isEmpty()){
                    return
                }

                // A full page means more may follow; a response with fewer rows than
                // PageUtil.PAGESIZE, including an empty later page, turns load-more off.
                if(t.info.size>= PageUtil.PAGESIZE){
                    refreshLayout.setEnableLoadmore(true)
                }else{
                    refreshLayout.setEnableLoadmore(false)
                }
                // After page 1 arrives mPage becomes 2, so the next load-more asks for page 2.
                mPage ++
            }

        })
        return buyTMViewModel
    }
}
