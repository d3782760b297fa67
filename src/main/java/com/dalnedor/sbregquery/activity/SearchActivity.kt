/*
 * Lets the user type a query and pick a search kind on the tabs, then opens SearchResultsActivity
 * with the text and the kind as "condition" and "type". searchtype holds the current kind. Every
 * tab switch and every resume reloads the stored history for that kind from DBUtil into both the
 * RecyclerView list and the chip FlowLayout. A search started from the keyboard or the search
 * button saves the text to history first, while taps on history rows or chips open the results
 * directly. In registration-number mode, input containing anything but digits is rejected and
 * cleared.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ironbear775.android.flowlayoutlibrary.FlowLayout
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.FlowHistoryAdapter
import com.dalnedor.sbregquery.adapter.HistoryAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.db.DBUtil
import com.dalnedor.sbregquery.entity.SearchHistory
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.util.Util
import java.util.HashMap

class SearchActivity : BaseFullCustomerActivity(), HistoryAdapter.onItemClick {
    override fun getActivityCustomeIitle(): String {
        return "top_sbss"

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_search
    }

    override fun setTitle(): String {
        return "商标查询"
    }

    var adapter: HistoryAdapter? = null
    /**
     * Current search kind, one of the SearchHistory constants. It is changed only through
     * searchHistory, and it is read by search, the delete button and the history click handlers.
     */
    var searchtype: Int = SearchHistory.BRANDNAME
    override fun initView() {
        findViewById<ImageView>(R.id.iv_search_et_delete).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
        })

        findViewById<RecyclerView>(R.id.lv_search_history).layoutManager = LinearLayoutManager(this)
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions map to the kinds in order: 0 is brand name, 1 is registration
                // number and 2 is applicant. Switching to the number tab checks the text already
                // typed before the kind changes.
                when (tab?.position) {
                    0 -> {
                        searchHistory(SearchHistory.BRANDNAME)
                    }
                    1 -> {
                        invalidateSearchNumber()
                        searchHistory(SearchHistory.BRANDNUMBER)
                    }
                    2 -> {
                        searchHistory(SearchHistory.PROPOSER)
                    }

                }
            }

        })
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        search()
                    }

                }
                // Returns true for every action id, so the editor action is consumed even when it
                // is not a search.
                return true
            }

        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<ImageView>(R.id.iv_search_et_delete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_search_et_delete).visibility = View.VISIBLE
                }
                // TextUtils.isDigitsOnly is true for an empty string, so the setText("") made by
                // invalidateSearchNumber triggers this check again without a second toast.
                if (searchtype == SearchHistory.BRANDNUMBER) {
                    invalidateSearchNumber()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<TextView>(R.id.tv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                search()

            }

        })
        // Focus and the soft keyboard are requested 200 ms later rather than at once.
        findViewById<EditText>(R.id.et_search).postDelayed(object : Runnable {
            override fun run() {

                findViewById<EditText>(R.id.et_search).requestFocus()
                (lContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    findViewById<EditText>(R.id.et_search),
                    InputMethodManager.SHOW_IMPLICIT
                )

            }

        }, 200)
        findViewById<ImageView>(R.id.delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes the stored entries of the current kind only; history for the other kinds
                // stays.
                DBUtil.getDatabase().deleteHistory(*DBUtil.getDatabase().loadAllHistoryByType(searchtype).toTypedArray())
                findViewById<FlowLayout>(R.id.flowLayout).removeAllViews()
                searchHistory(searchtype)

            }

        })

    }
    fun search() {
        var name = findViewById<EditText>(R.id.et_search).text.toString()
        // Empty input only shows the hint toast; nothing is saved and no results screen is opened.
        if (name.length == 0) {
            ToastHolder.showToast(msg = getString(R.string.search_hint))
        } else {
            val type: String
            val map: MutableMap<String, String> =
                HashMap()
            when (searchtype) {
                1 -> {
                    type = "商标名"
                    map["type"] = type
                }
                2 -> {
                    type = "注册号"
                    map["type"] = type
                }
                3 -> {
                    type = "申请人"
                    map["type"] = type
                }


            }
            Util.closeKeyboard(this)
            // The query is saved before the results open, so the reload in onResume shows it when
            // the user comes back.
            DBUtil.insertUpdateKey(name, searchtype)
            startActivityToSearch(name, searchtype)


        }
    }
    /**
     * Clears the field and shows a toast when it holds anything but digits; for example "12a" is
     * cleared, while "123" and an empty field are kept.
     */
    fun invalidateSearchNumber() {
        val searchNumber = findViewById<EditText>(R.id.et_search).text.toString()
        if (!TextUtils.isDigitsOnly(searchNumber)) {
            Toast.makeText(
                this,
                "您输入的不是注册号，请输入正确的注册号",
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_search).setText("")
        }
    }
    override fun onResume() {
        super.onResume()
        searchHistory(searchtype)
    }
    fun searchHistory(type: Int) {
        searchtype = type
        // A new adapter replaces the old one instead of updating it, so adapter always refers to
        // the list for the current kind.
        var historyList = DBUtil.getDatabase().loadAllHistoryByType(type)
        adapter = HistoryAdapter(historyList, this)
        findViewById<RecyclerView>(R.id.lv_search_history).adapter = adapter
            // The chips are rebuilt from the loaded entries every time, as the recycler list is.
            findViewById<FlowLayout>(R.id.flowLayout).removeAllViews()
            for (his in historyList) {
                val i = FlowHistoryAdapter(this)
                i.setName(his.name)
                // Copied for each entry so that each chip's listener opens its own name; the kind
                // is read from searchtype at the time of the click.
                var stName = his.name
                i.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Util.closeKeyboard(this@SearchActivity)
                        startActivityToSearch(stName, searchtype)

                    }

                })
                findViewById<FlowLayout>(R.id.flowLayout).addView(i)

            }

    }
    /**
     * Removes the row from the database and from the adapter at the same position.
     */
    override fun onDeleteClick(position: Int, bean: SearchHistory) {
    DBUtil.getDatabase().deleteHistory(bean);
        adapter?.removeNotifyPosition(position)
    }

    override fun onItemClick(position: Int, bean: SearchHistory) {
        Util.closeKeyboard(this)
        startActivityToSearch(bean.name, searchtype)
    }

    /**
     * type is one of the SearchHistory kinds, as held in searchtype.
     */
    fun startActivityToSearch(condition: String, type: Int) {
        val intent = Intent(this, SearchResultsActivity::class.java)
        intent.putExtra("condition", condition)
        intent.putExtra("type", type)
        startActivity(intent)
    }


}
