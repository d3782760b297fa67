/*
 * Shows the details of one trademark and lets the user leave a phone number to register, sell or
 * buy it. The screen takes a TM from the launching intent or from saved state and asks
 * TrademarkInfoViewModel for its detail. The detail observer fills the views, stores the result in
 * branddetail and unlocks the action buttons. Each button opens CommitTelDialogFragment with an
 * action label and a business id. A "TEL" message passed to sendMessage carries a JSON CommitTel,
 * which commitTEL posts through liuyan together with device, channel and user data. A success
 * toast follows when liuyanLiveData emits.
 */
package com.dalnedor.sbregquery.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.dialog.CommitTelDialogFragment
import com.dalnedor.sbregquery.entity.BrandDetail
import com.dalnedor.sbregquery.entity.CommitTel
import com.dalnedor.sbregquery.entity.TM
import com.dalnedor.sbregquery.util.ResUtils
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.view.CallBack
import com.dalnedor.sbregquery.viewmodel.TrademarkInfoViewModel
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_brand_detail.*

import java.util.ArrayList
import java.util.HashMap

class BrandDetailActivity : BaseFullCustomerActivity(), CallBack {
    var str = ""
    /**
     * Only the "TEL" key is acted on; its value must be JSON that Gson can map onto CommitTel, and
     * any other key is ignored.
     */
    override fun sendMessage(key: String?, value: String?) {
        if ("TEL" == key) {
            val bean = Gson().fromJson(value, CommitTel::class.java)
            commitTEL(bean)
        }
    }


    /**
     * The map holds the device model, app version, channel, the business id and phone from the
     * dialog, and the trademark name and class from the latest detail.
     */
    fun commitTEL(bean: CommitTel) {

        val map = HashMap<String, String>()

        map.apply {
            put("types", Build.MODEL)
            put("versions", BaseAppApplication.mVersionName)
            put("channel_id", ResUtils.getChannalType(this@BrandDetailActivity))
            put("business_id", bean.businessid)
            put("phone", bean.tel)
            put("pname", branddetail.tmName)
            put("bigclassid", branddetail.intCls)
            // The username is sent only when the user is logged in and has a non-empty name.
            if (UserInfoUtils.isLogin(this@BrandDetailActivity) && !TextUtils.isEmpty(UserInfoUtils.getUserInfo(this@BrandDetailActivity).username)) {
                put("username", UserInfoUtils.getUserInfo(this@BrandDetailActivity).username)
            }
        }

        viewmodel.liuyan(map, true)
    }

    /**
     * This is the record the screen was opened with; the observer reads the picture, name and
     * status from it rather than from the detail.
     */
    private var brand: TM? = null

    private lateinit var viewmodel: TrademarkInfoViewModel

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(TrademarkInfoViewModel::class.java)
        viewmodel.detailLiveData.observe(this, Observer<BrandDetail> {
            // commitTEL reads tmName and intCls from this field, so the buttons open the phone
            // dialog only once a detail result has arrived.
            branddetail = it
            canShowDialog = true

            var options = RequestOptions()
            options.placeholder(R.drawable.default_image) // 占位图
                    .error(R.drawable.default_image)
                    .dontAnimate()
                    .fitCenter()
            // Uses the record's own picUrl when it is non-empty; otherwise it loads the detail's
            // tmImg path under a fixed image host.
            if (TextUtils.isEmpty(brand?.picUrl)) {
                Glide.with(this@BrandDetailActivity)
                        .load("http://tmpic.tmkoo.com/" + it.getTmImg())
                        .apply(options)
                        .into(iv_detail_title)

            } else {
                Glide.with(this@BrandDetailActivity)
                        .load(brand?.picUrl)
                        .apply(options)
                        .into(iv_detail_title)
            }

            tv_detail_brand_name.setText(brand?.tmName)

            // intCls is used as an index into the search_class array. A non-numeric or
            // out-of-range value is caught and logged, and the category is left empty.
            val category_s: String = try {
                category!![it.intCls.toInt()]
            } catch (e: Exception) {
                Log.e("error", "类别解析错误")
                ""
            }
            // Each "第" is removed and each space becomes a hyphen.
            tv_detail_brand_category.setText(category_s.replace("第", "").replace(" ", "-"))

            // An empty, blank or literal "商标无状态" status shows that text, hides the status icon and
            // disables the status row.
            if (TextUtils.isEmpty(brand?.currentStatus) || TextUtils.isEmpty(brand?.currentStatus?.trim()) || brand?.currentStatus?.trim() == "商标无状态") {
                tv_detail_state.setText("商标无状态")
                iv_current_status.visibility = View.INVISIBLE
                ll_detail_status.setEnabled(false)
            } else {
                tv_detail_state.setText(brand?.currentStatus)
                iv_current_status.visibility = View.VISIBLE
                ll_detail_status.setEnabled(true)
            }


            tv_detail_proposer.setText(it.getApplicantCn())
            tv_detail_brand_number.setText(it.getRegNo())
            tv_detail_apply_time.setText(it.getAppDate())
            // A null period, or one that is only "至" after trimming, is shown as empty text.
            tv_detail_validity_time.setText(if (it.getPrivateDate() != null && it.getPrivateDate()?.trim() != "至") it.getPrivateDate() else (""))
            tv_detail_proxy.setText(it.getAgent())

            var listproduct = ArrayList<BrandDetail.Goods>()
            listproduct.addAll(it!!.getGoods())
            // str is a field, emptied for each result (a recreated screen gets the result again),
            // then given one "code--name" line per goods entry.
            str = ""
            // The text view is refreshed after each entry, so an empty goods list leaves its
            // earlier text in place.
            for (i in 0 until listproduct.size) {

                str += listproduct.get(i).goodsCode + "--" + listproduct.get(i).goodsName + "\n"
                product_tv.setText(str)
            }
        })

        // Any emission counts as a successful submission.
        viewmodel.liuyanLiveData.observe(this, Observer<Any> {
            ToastHolder.showToast(msg = "提交成功")

        })


        return viewmodel
    }

    /**
     * Filled from R.array.search_class in onCreate, before the detail request is sent.
     */
    private var category: Array<String>? = null
    lateinit var branddetail: BrandDetail


    override fun setTitle(): String = "商标详情"

    override fun getActivityCustomeIitle() = "top_sbxq"


    override fun getLayoutID() = R.layout.activity_brand_detail

    /**
     * On recreation the record is read back from the bundle; on first launch it comes from the
     * intent's "brand" extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            brand = intent.getSerializableExtra("brand") as? TM
        } else {
            brand = savedInstanceState.getSerializable("brand") as? TM
        }


        category = resources.getStringArray(R.array.search_class)

        // The buy, sell and register rows pass types 3, 2 and 1 to showaction.
        btn_detail_buy.setOnClickListener {
            showaction(3)
        }

        ll_detail_sale.setOnClickListener {
            showaction(2)
        }

        ll_detail_sign_up.setOnClickListener {
            showaction(1)
        }

        // Toggles the goods list, with a right arrow while it is hidden and a down arrow while it
        // is shown.
        ll_detail_product.setOnClickListener {
            if (product_tv.visibility == View.VISIBLE) {
                product_tv.visibility = View.GONE
                product_img.setImageResource(R.mipmap.icon_small_right_arrow)
            } else {
                product_tv.visibility = View.VISIBLE
                product_img.setImageResource(R.mipmap.icon_small_down_arrow)
            }
        }

        // Requires a TM record to be present, and viewmodel must already be set by initViewModel.
        viewmodel.getTrademarkInfo(brand!!.regNo, brand!!.intCls, true)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so that onCreate can reload the same trademark after recreation.
        outState.putSerializable("brand", brand)
    }

    /**
     * Stays false until the first detail result arrives.
     */
    private var canShowDialog = false
    fun showaction(type: Int) {

        if (!canShowDialog) {
            ToastHolder.showToast(msg = "请稍等")
            return
        }

        var action = ""
        var businessid=""
        // Type 1 maps to 注册 with business id 8, type 2 to 出售 with 9, and type 3 to 购买 with 7. Any
        // other type leaves both values empty, but the dialog still opens.
        when (type) {
            1 -> {
                action="注册"
                businessid="8"

            }
            2 ->{
                action="出售"
                businessid="9"

            }
            3 ->{

                action="购买"
                businessid="7"
            }
            else->{

            }
        }

        // The dialog receives the trademark name, registration number, action label and business
        // id as arguments, and is shown with the tag "Tel".
        val fragment = CommitTelDialogFragment()
        val bundle = Bundle()
        bundle.putString("sbname", brand?.tmName)
        bundle.putString("sbid", brand?.regNo)
        bundle.putString("action", action)
        bundle.putString("businessid", businessid)
        fragment.setArguments(bundle)
        fragment.show(fragmentManager, "Tel")
    }
}
