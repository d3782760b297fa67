/*
 * Shows the upload guidelines. initView fills three TextViews from string resources, passing each
 * through Util.ToDBC and then rendering it as HTML, so markup in the strings shows as formatting.
 */
package com.dalnedor.sbregquery.activity

import android.text.Html
import android.widget.TextView
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.bratatra.a86sblibrary.util.Util

class PostRuleActivity : BaseFullCustomerActivity(){
    override fun getLayoutID(): Int {
        return R.layout.activity_post_rule
    }

    override fun setTitle() :String{
        return "上传注意事项"
    }
    /**
     * Key string returned to the base activity; what it selects is decided there.
     */
    override fun getActivityCustomeIitle(): String {
        return "top_sczysx"
    }

    override fun initView() {
        findViewById<TextView>(R.id.weituocontent).text= Html.fromHtml(Util.ToDBC(resources.getString(R.string.weituocontent)))
        findViewById<TextView>(R.id.yingyecontent).text=Html.fromHtml(Util.ToDBC(resources.getString(R.string.yingyecontent)))
        findViewById<TextView>(R.id.shenfencontent).text=Html.fromHtml(Util.ToDBC(resources.getString(R.string.shenfencontent)))
    }
}
