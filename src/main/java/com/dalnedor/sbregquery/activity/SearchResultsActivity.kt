package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.SearchProposerAdapter
import com.dalnedor.sbregquery.adapter.SearchTrademarkAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.ProposerItem
import com.dalnedor.sbregquery.entity.SearchHistory
import com.dalnedor.sbregquery.entity.TM
import com.dalnedor.sbregquery.entity.TradeMarkItem
import com.dalnedor.sbregquery.util.Encrypt
import com.dalnedor.sbregquery.util.PageUtil
import com.dalnedor.sbregquery.viewmodel.ViewModelSearchResult
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel


import kotlinx.android.synthetic.main.activity_search_results.*

/**
 * Results of a SearchActivity query: "condition" is the text, "type" a SearchHistory code. Names
 * search the market listings and fall back to the public register; numbers give status rows;
 * applicants give applicants.
 */
class SearchResultsActivity : BaseFullCustomerActivity(), SearchTrademarkAdapter.onItemClick,
    SearchProposerAdapter.onItemClick {
    lateinit var viewmodel: ViewModelSearchResult
    var condition = ""
    var type = SearchHistory.BRANDNAME
    /** Set when the market answers searchPublic; later pages then come from the public register. */
    var ispublic = false
    var mPage = 1
    val trademarks = ArrayList<TradeMarkItem>()
    val proposers = ArrayList<ProposerItem>()

    override fun getLayoutID(): Int {
        return R.layout.activity_search_results
    }

    override fun setTitle(): String {
        return "查询结果"
    }

    override fun initView() {
        condition = intent.getStringExtra("condition")!!
        type = intent.getIntExtra("type", SearchHistory.BRANDNAME)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = if (type == SearchHistory.PROPOSER) SearchProposerAdapter(proposers, this)
        else SearchTrademarkAdapter(trademarks, this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                search(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                ispublic = false
                search(false)
            }
        })
        search(true)
    }

    /** Asks for page mPage of the current kind of search. */
    fun search(showdialog: Boolean) {
        when {
            type == SearchHistory.BRANDNUMBER -> viewmodel.getStatusTrademarkList(holdParams(), showdialog)
            type == SearchHistory.PROPOSER -> viewmodel.getProposerList(holdParams(), showdialog)
            ispublic -> viewmodel.getPublicTrademarkList(holdParams(), showdialog)
            else -> viewmodel.getTrademarkList(
                mapOf("sbname" to condition, "page" to mPage.toString(), "pageSize" to PageUtil.PAGESIZE.toString()),
                false, showdialog
            )
        }
    }

    /** Parameters of the register searches (producthold paths). */
    fun holdParams() = mapOf(
        "free" to Encrypt.getFree(), "keyword" to condition, "page" to mPage.toString(),
        "pagenum" to PageUtil.PAGESIZE.toString(), "site" to "android", "usersb" to "1"
    )

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(ViewModelSearchResult::class.java)
        viewmodel.trademarkListLiveData.observe(this, Observer {
            // The market has nothing under this name, so the public register is searched instead.
            if (it.searchPublic && mPage == 1) {
                ispublic = true
                search(true)
            } else {
                showPage(trademarks, it.info)
            }
        })
        viewmodel.trademarkpublicListLiveData.observe(this, Observer { showPage(trademarks, it.results) })
        viewmodel.trademarkStatusListLiveData.observe(this, Observer { showPage(trademarks, it) })
        viewmodel.proposerListLiveData.observe(this, Observer { showPage(proposers, it.results) })
        return viewmodel
    }

    /** Page 1 replaces the rows, later pages append; a short page ends load-more. */
    fun <T> showPage(rows: ArrayList<T>, page: List<T>) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
        if (mPage == 1) rows.clear()
        rows.addAll(page)
        recyclerview.adapter?.notifyDataSetChanged()
        emptyview.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // Status rows for one number come in a single answer.
        refreshLayout.setEnableLoadmore(type != SearchHistory.BRANDNUMBER && page.size >= PageUtil.PAGESIZE)
        mPage++
    }

    override fun onTrademarkItemClick(position: Int, bean: TradeMarkItem) {
        val tm = TM()
        tm.tmName = bean.getTradeSbname()
        tm.regNo = bean.getTradeSbid()
        tm.intCls = bean.getTradeSbbigclassid()
        tm.currentStatus = bean.getTradeStatusname()
        tm.onsale = bean.sale
        // A picture key (not a URL) is left to the detail screen, which builds its own URL.
        if (bean.getTradeSbpic().startsWith("http")) tm.picUrl = bean.getTradeSbpic()
        val intent = Intent(this, BrandDetailActivity::class.java)
        intent.putExtra("brand", tm)
        startActivity(intent)
    }

    override fun onProposerItemClick(position: Int, bean: ProposerItem) {
        val intent = Intent(this, ProposerBrandListActivity::class.java)
        intent.putExtra("propose", bean)
        startActivity(intent)
    }
}
