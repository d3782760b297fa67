/*
 * Sets the status bar text color, inflates the subclass layout, then runs initViewModelEvent and
 * initView in that order. It also answers the observer callbacks with this activity as context and
 * lifecycle owner. Loading is shown through one dialog, created on first use and reused.
 */
package com.bratatra.a86sblibrary.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.bratatra.a86sblibrary.dialog.AlertDialogCustom
import com.bratatra.a86sblibrary.http.IIBaseViewModelEventObserver
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.ScreenUtil
import com.bratatra.a86sblibrary.util.Util

/**
 * activity基类
 */
abstract class BaseActivity : AppCompatActivity(), IIBaseViewModelEventObserver {

    private var loadDialog: AlertDialogCustom? = null

    abstract fun getLayoutID():Int

    /**
     * 状态栏字体颜色 默认 黑色
     */
    open fun setStatusDark():Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar style is applied before super.onCreate and before any content view
        // exists.
        changeStatusDark(setStatusDark())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())
        // Runs after setContentView, so view lookups in initViewModelEvent and initView find the
        // inflated layout.
        initViewModelEvent()
        initView()
    }

    fun changeStatusDark(statusDark: Boolean=true) {
        ScreenUtil.setAndroidNativeStatusBar(this, statusDark)
    }


    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this;
    }

    override fun finishView() {
        finish()
    }

    override fun pop() {
    }

    /**
     * A call while the dialog is already showing does nothing, so repeated calls never stack
     * dialogs.
     */
    override fun showLoading(msg : String) {
        if (loadDialog == null) {
            loadDialog= AlertDialogCustom(getLContext(), true)
        }
        if(loadDialog!=null && !loadDialog!!.isShowing){
            loadDialog!!.show()
        }
    }

    override fun dismissLoading() {
        if(loadDialog!=null && loadDialog!!.isShowing){
            loadDialog!!.dismiss()
        }
    }

    /**
     * The provider is scoped to this activity, so asking twice for the same class returns the same
     * instance.
     */
    fun <T: BaseViewModel>getViewModel(clazz:Class<T>):T{
        return ViewModelProviders.of(this).get(clazz)
    }

    open fun initView() {

    }

    /**
     * getIdentifier returns 0 when no such dimension exists, so the result stays 0 in that case.
     */
    protected fun getStatusBarHeight(): Int {
        var result = 0
        var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }



    override fun onBackPressed() {
        super.onBackPressed()
        // The keyboard is closed only after the default back handling has run.
        Util.closeKeyboard(this)
    }


}
