/*
 * Shows either the user registration agreement or the privacy policy, chosen by the int extra
 * "type": 1 selects the agreement, and 2 selects the policy with SDK_img shown.
 */
package com.dalnedor.sbregquery.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity

class PrivacyActivity : BaseFullCustomerActivity() {
    var getbundle = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_privacy
    }

    override fun setTitle() :String{
        // Reads the extra itself instead of relying on initView. It also looks up SDK_img, so the
        // layout must be set before this runs. Any type other than 1 or 2 gives an empty title
        // with the image hidden.
        getbundle=intent.getIntExtra("type",0)
        when(getbundle){
            1->{
                findViewById<ImageView>(R.id.SDK_img).visibility = View.GONE
                return "用户注册协议"
            }
            2->{
                findViewById<ImageView>(R.id.SDK_img).visibility = View.VISIBLE
                return "用户隐私政策"
            }
            else->{
                findViewById<ImageView>(R.id.SDK_img).visibility = View.GONE
                return ""
            }

        }

    }

    override fun initView() {
        getbundle=intent.getIntExtra("type",0)
       // For any other type no text is set, so content keeps what the layout gives it.
       when(getbundle){
           1->{
               findViewById<TextView>(R.id.content).setText(R.string.zcxy)
           }
           2->{
               findViewById<TextView>(R.id.content).setText(R.string.ysxy)
           }
       }
    }
}
