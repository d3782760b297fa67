/*
 * Shows the trademarks of one applicant as a paged list, taking the applicant from the "propose"
 * intent extra. getList sends the applicant's name, optional ID card number and the current page
 * to the view model. The observer registered in initViewModel receives each page: page 1 replaces
 * the list and adapter, and later pages are appended to it. Pull-to-refresh resets the page to 1
 * before fetching, and load-more fetches the next page. mPage moves forward only after a page
 * arrives that leaves the list non-empty. Tapping an item copies its fields into a TM and opens
 * BrandDetailActivity.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.ProposerTrademarkAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.clickinterface.OnAnyItemClick
import com.dalnedor.sbregquery.entity.ProposeTrademake
import com.dalnedor.sbregquery.entity.ProposerItem
import com.dalnedor.sbregquery.entity.TM
import com.dalnedor.sbregquery.util.Encrypt
import com.dalnedor.sbregquery.util.PageUtil
import com.dalnedor.sbregquery.viewmodel.ViewModelSearchResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class ProposerBrandListActivity : BaseFullCustomerActivity(),OnAnyItemClick<ProposeTrademake.Item> {
    lateinit var adapter: ProposerTrademarkAdapter
    /**
     * Page number the next request asks for. It starts at 1 and is advanced by the observer, so
     * once page 1 has arrived a load-more asks for page 2.
     */
    var mPage=1
    /**
     * Holds every item loaded so far. It is rebuilt when page 1 arrives and is shared with the
     * adapter, which is notified when later pages are appended.
     */
    var dataList:ArrayList<ProposeTrademake.Item>?=null
    lateinit var proposer:ProposerItem


    override fun setTitle(): String {
        return "申请人商标列表"
    }

    lateinit var viewModelSearchResult: ViewModelSearchResult
    override fun getLayoutID(): Int {
        return R.layout.activity_proposer_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity cannot run without this extra; if it is missing, the non-null assertion
        // throws here.
        proposer = intent.getParcelableExtra("propose")!!
        findViewById<RecyclerView>(R.id.resutlrec).layoutManager = LinearLayoutManager(this);
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                getList(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The page goes back to 1 first, so the observer replaces the list instead of
                // appending to it.
                reset()
                getList(false)
            }

        })

        getList(true)
    }

    override fun initViewModel(): BaseViewModel {
        viewModelSearchResult = getViewModel(ViewModelSearchResult::class.java)
        viewModelSearchResult.proposeTrademakeLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore();
            if (mPage == 1) {
                dataList=ArrayList<ProposeTrademake.Item>();
                dataList?.addAll(it.results);
                adapter = ProposerTrademarkAdapter(dataList!!, this)
                findViewById<RecyclerView>(R.id.resutlrec).adapter = adapter;
            } else {
                dataList?.addAll(it.results);
                adapter.notifyDataSetChanged()
            }
            // Both checks pass only when page 1 came back empty. Returning early leaves mPage at 1
            // and the load-more setting unchanged.
            if (dataList.isNullOrEmpty()) {
                if (it.results.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.emptyview).visibility = View.VISIBLE
                    return@Observer

                }
            }
            // A page shorter than PageUtil.PAGESIZE is treated as the last one, so load-more is
            // switched off until a full page arrives again.
            if (it.results.size < PageUtil.PAGESIZE) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false);
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true);
            }
            mPage++;
        })
        return viewModelSearchResult;

    }
    fun reset() {
        findViewById<LinearLayout>(R.id.emptyview).visibility=View.GONE
        mPage = 1;
    }

    /**
     * Relies on viewModelSearchResult, assigned in initViewModel, and on proposer, read in
     * onCreate. The card number is sent only when it is non-empty. showdialog is passed through
     * unchanged and is true only for the first load from onCreate.
     */
    fun getList(showdialog:Boolean) {
        var map=HashMap<String,String>()
        map.put("free", Encrypt.getFree())
        map.put("cnname", proposer.applicantCn)
        if(!TextUtils.isEmpty(proposer.idCardNo))
        map.put("cardnumber", proposer.idCardNo)
        map.put("page", mPage.toString())
        map.put("pagenum", PageUtil.PAGESIZE.toString())
        map.put("site", "android")
        map.put("usersb", "1")

        viewModelSearchResult.getProposerTradeList(map,showdialog);


    }

    /**
     * Builds a TM from the row's name, status, class, registration number and sale flag, and
     * passes it on as the "brand" extra.
     */
    override fun onItemClick(position: Int, bean: ProposeTrademake.Item) {
        var tm=TM()
        tm.tmName=bean.tmName
        tm.currentStatus=bean.currentStatus
        tm.intCls=bean.intCls
        tm.regNo=bean.regNo
        tm.onsale=bean.isSale
        var intent=Intent(this,BrandDetailActivity::class.java)
        intent.putExtra("brand",tm)
        startActivity(intent)
    }
}
