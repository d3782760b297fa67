/*
 * Home screen: it wires click handlers that open other screens, asks the view model for the banner
 * and the registration price, and shows the results through LiveData observers. It also keeps a
 * two-step choice, first a field and then an industry, in selectType and selectChildType, and the
 * next button needs that choice to open the recommendation screen. initViewModel assigns viewmodel
 * and registers the observers. init calls viewmodel.getBanner and getregprice, so viewmodel must
 * already be set when init runs. Each resume reloads the avatar, so login changes made in other
 * screens show up.
 */
package com.dalnedor.sbregquery.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.roundview.RoundRelativeLayout
import com.google.gson.Gson
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.activity.BuyTMActivity
import com.dalnedor.sbregquery.activity.ForceLoginActivity
import com.dalnedor.sbregquery.activity.HtmlActivity
import com.dalnedor.sbregquery.activity.LoginActivity
import com.dalnedor.sbregquery.activity.SearchActivity
import com.dalnedor.sbregquery.activity.SelectIndustryFieldActivity
import com.dalnedor.sbregquery.activity.SelectRegTypeActivity
import com.dalnedor.sbregquery.activity.SmartRecommonActivity
import com.dalnedor.sbregquery.activity.SpeedRegActivity
import com.dalnedor.sbregquery.activity.UserInfoActivity
import com.dalnedor.sbregquery.activity.WebActivity
import com.dalnedor.sbregquery.entity.ADItem
import com.dalnedor.sbregquery.entity.ADResult
import com.dalnedor.sbregquery.entity.MainRegTypePriceBean
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.util.ImageUtil
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.MainfragmentViewModel
import com.bratatra.a86sblibrary.base.BaseFragment
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util
import com.bratatra.a86sblibrary.view.NiceImageView

class FragmentHome : BaseFragment() {
    private lateinit var viewmodel: MainfragmentViewModel
    /**
     * These request codes (17 for field, 18 for industry) tell the two picker results apart in
     * onActivityResult.
     */
    val requestfield=17
    val requestIndustry=18
    /**
     * A new field selection clears selectChildType, so a chosen industry always belongs to the
     * current field.
     */
    var selectType:TypeTwo?=null
    var selectChildType:TypeTwo?=null
    /**
     * This stays empty until regPriceLiveData delivers a value, so a tap before then passes "" as
     * the "price" extra.
     */
    var price=""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_constraint, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init runs before the login check, so the views are wired even when ForceLoginActivity
        // opens on top.
        init()
        if (!UserInfoUtils.isLogin(context)) {
            startActivity(
                Intent(activity, ForceLoginActivity::class.java)
            )
        }
    }

    fun init() {
        // The status bar spacer is sized to getStatusBarHeight only on API 21 and up; on older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = requireView().findViewById<View>(R.id.v_status).layoutParams
            params.height = getStatusBarHeight()
            requireView().findViewById<View>(R.id.v_status).layoutParams = params
        }
        requireView().findViewById<NiceImageView>(R.id.head)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Login is checked at click time, so the avatar opens the login screen or the
                    // user info screen based on the current state.
                    if (!UserInfoUtils.isLogin(context)) {
                        startActivity(Intent(activity,LoginActivity::class.java))
                    }
                    else
                        startActivity(Intent(activity,UserInfoActivity::class.java))
                }
            })
        requireView().findViewById<RoundRelativeLayout>(R.id.searchLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    startActivity(Intent(activity,SearchActivity::class.java))
                }
            })
        requireView().findViewById<ImageView>(R.id.normalbtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent=Intent(activity, SelectRegTypeActivity::class.java)
                intent.putExtra(SelectRegTypeActivity.FIELDTYPE,true)
                intent.putExtra("price",price)
                startActivity(intent)
            }
        })
        requireView().findViewById<ImageView>(R.id.buy_tm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent=Intent(activity, BuyTMActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.field).setOnClickListener(object : View.OnClickListener{
            // EXTRATYPE 0 asks the picker for a field; the result comes back under requestfield.
            override fun onClick(view: View?) {
                val intent=Intent(activity,SelectIndustryFieldActivity::class.java)
                intent.putExtra(SelectIndustryFieldActivity.EXTRATYPE,0)
                startActivityForResult(intent,requestfield)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.industry).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The industry picker needs the chosen field, which it gets as EXTRAOBJ with
                // EXTRATYPE 1; with no field chosen, a toast is shown instead.
                if (selectType!=null){
                    var intent=Intent(activity,SelectIndustryFieldActivity::class.java)
                    intent.putExtra(SelectIndustryFieldActivity.EXTRATYPE,1)
                    intent.putExtra(SelectIndustryFieldActivity.EXTRAOBJ,selectType)
                    startActivityForResult(intent,requestIndustry)
                }else{
                    ToastHolder.showToast(msg = "请先选择领域")
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.speedbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, SpeedRegActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<TextView>(R.id.next).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The industry id and the current price go to the recommendation screen; with no
                // industry chosen, only a toast is shown.
                if (selectChildType!=null) {
                    val intent = Intent(activity, SmartRecommonActivity::class.java)
                    intent.putExtra("id", selectChildType?.id)
                    intent.putExtra("price",price)
                    startActivity(intent)
                }else{
                    ToastHolder.showToast(msg = "请选择所属行业")
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.service).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent= Intent(activity,HtmlActivity::class.java)
                intent.putExtra("viewtitle","top_main")
                startActivity(intent)
            }
        })

        // These only start the loads; the data arrives later through the observers registered in
        // initViewModel.
        viewmodel.getBanner()
        viewmodel.getregprice()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, such as a cancel, leaves the current selection
        // unchanged. Both pickers return their choice in the "obj" extra.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode==requestfield){
                selectType=data?.getParcelableExtra("obj")
                requireView().findViewById<TextView>(R.id.tvfield).text=selectType?.name
                // Changing the field resets the industry label to its placeholder, clears
                // selectChildType and restores the next button's inactive background. This stops
                // an industry from the old field being submitted.
                requireView().findViewById<TextView>(R.id.tvindustry).text="所属行业"
                selectChildType=null
                requireView().findViewById<TextView>(R.id.next).setBackgroundResource(R.drawable.btn_industry_frame)
            }else if(requestCode==requestIndustry){
                selectChildType=data?.getParcelableExtra("obj")
                requireView().findViewById<TextView>(R.id.tvindustry).text=selectChildType?.name
                // A chosen industry switches the next button to its active background.
                requireView().findViewById<TextView>(R.id.next).setBackgroundResource(R.drawable.btn_bg)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initViewModel(): BaseViewModel? {
        viewmodel=getViewModel(MainfragmentViewModel::class.java)
        // Each banner result rebuilds the banner and the menu, and the fragment is the lifecycle
        // owner of both observers.
        viewmodel.bannerLiveData.observe(this,object : Observer<ADResult>{
            override fun onChanged(it: ADResult) {
                initbanner(it.data)
                initMenu(it.menu)
            }
        })
        viewmodel.regPriceLiveData.observe(this,object :Observer<MainRegTypePriceBean>{
            override fun onChanged(t: MainRegTypePriceBean) {
                initRegPrice(t)
            }
        })
        return viewmodel
    }

    fun initRegPrice(bean: MainRegTypePriceBean) {
        // The number becomes a string through the template, so an ordinaryPrice of 300 gives
        // "300". The same value is also stored through UserInfoUtils.setPrice.
        price= "${bean.ordinaryPrice}"
        UserInfoUtils.setPrice(activity,price)
    }

    fun initbanner(list: List<ADItem>) {
        // The loop makes one ImageView and one empty tip per ADItem, so views, models and tips
        // share the same index when passed to setData. An empty list gives an empty banner.
        val images: ArrayList<View> = ArrayList()
        val tips: ArrayList<String> = ArrayList()
        for (item in list) {
            val img = ImageView(context)
            Glide.with(lContext).load(item.pic).apply(ImageUtil.options()).into(img)
            images.add(img)
            tips.add("")
        }
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setData(images, list, tips)
        // A tap sends the item's model to route, with "mainpage_banner" as the caller.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setDelegate(object : BGABanner.Delegate<View, ADItem> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: ADItem?, position: Int) {
                route("mainpage_banner", model!!, position, false)
            }
        })
    }

    fun initMenu(list:List<ADResult.MenuData>){
    }

    override fun onResume() {
        super.onResume()
        // The avatar is reloaded on every resume because login or avatar changes happen in other
        // activities.
        refreshView()
    }

    fun refreshView() {
        if (!UserInfoUtils.isLogin(context)){
            // When logged out, the default head is shown, circle-cropped.
            Glide.with(this).load(R.mipmap.icon_default_head).apply(RequestOptions().circleCrop()).into(requireView().findViewById<NiceImageView>(R.id.head))
        }
        else{
            // When logged in, the stored avatar loads with the default head as both placeholder
            // and error image.
            Glide
                .with(this)
                .load(UserInfoUtils.getAvatar(context))
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.icon_default_head)
                        .centerCrop()
                        .error(R.mipmap.icon_default_head)
                        .centerCrop()
                        .circleCrop()
                )
                .into(requireView().findViewById<NiceImageView>(R.id.head))
        }
    }

    /**
     * route closes the keyboard, then tries to open the link as an app screen. Util.getURI(link)
     * gives the class name and Util.getParams(link) gives the extras. Any exception while building
     * or starting that intent opens WebActivity with the raw link as "url".
     */
    fun route(caller: String, bean: ADItem, position: Int, skip:Boolean) {
        if (activity != null)
            // Only close the keyboard while the fragment is attached.
            Util.closeKeyboard(activity)
        val link: String? = bean.getLink()
        // A null or empty link ends the call after the keyboard is closed, and no screen opens.
        if (link.isNullOrEmpty())
            return
        try {

            val intent = Intent()
            intent.setClassName(lContext, Util.getURI(link))
            val map = Util.getParams(link)
            Log.e("test_mvp", Gson().toJson(map) + "---" + Util.getURI(link))
            // Each parsed parameter is copied into the intent as an extra under its own key.
            for (key in map.keys) {
                intent.putExtra(key, map[key])
            }
            startActivity(intent)
        } catch (e: Exception) {
            // Links that are not app routes are opened in the web view
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", link)
            startActivity(intent)
        }
    }
}
