/*
 * Draws screens under a transparent status bar, built on the base activity's setup. After the base
 * onCreate has inflated the layout, it registers the keyboard helper. On API 21 and later it
 * applies the fullscreen layout flags. It then wires the back and title views, but only when the
 * layout contains them.
 */
package com.bratatra.a86sblibrary.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bratatra.a86sblibrary.R
import com.bratatra.a86sblibrary.util.ScreenUtil
import com.bratatra.a86sblibrary.util.SoftKeyboardFixerForFullscreen

/**
 * activity基类
 */
abstract class BaseFullStatusActivity : BaseActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SoftKeyboardFixerForFullscreen.assistActivity(this);
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the layout from shifting when the system bars change.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
            ScreenUtil.setLightStatusBar(this,false)
        }
        if(findViewById<View>(R.id.v_status)!=null){
            if(Build.VERSION.SDK_INT>=19){
            }
        }
        // If the layout has no back view, the safe call skips it.
        findViewById<View>(R.id.back)?.setOnClickListener {
            onBackPressed()
        }
        // setTitle is called only when the layout has a v_title view.
        if(findViewById<View>(R.id.v_title)!=null){
            findViewById<TextView>(R.id.v_title).text =setTitle()
        }
    }

    abstract fun setTitle() : String




}
