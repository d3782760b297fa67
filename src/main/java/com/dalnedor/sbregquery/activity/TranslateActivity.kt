/*
 * Collects a feedback message and sends it through PublicViewModel, showing the outcome from
 * feedbackliveData as a toast and, on success, a completion view. initViewModel creates the view
 * model and registers the observer; the click handler in initView relies on publicViewModel having
 * been assigned there. Sending and reporting happen separately, so the button only triggers the
 * request.
 */
package com.dalnedor.sbregquery.activity

import android.view.View

import androidx.lifecycle.Observer

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.viewmodel.PublicViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

import kotlinx.android.synthetic.main.activity_translate.*

class TranslateActivity: BaseFullCustomerActivity() {
    override fun setTitle()="留言反馈"
    lateinit var publicViewModel: PublicViewModel

    override fun initView() {
        next.setOnClickListener {
            // Empty or blank input only shows a toast; nothing is sent.
            if(desc.text.isNullOrBlank()){
                ToastHolder.showToast(msg = "请输入留言信息")
                return@setOnClickListener
            }
            // Sends the trimmed text, so "  hi " goes out as "hi"; the result arrives later in the
            // observer.
            publicViewModel.feedback(desc.text.toString().trim())
        }
    }

    override fun initViewModel(): BaseViewModel? {
        publicViewModel= getViewModel(PublicViewModel::class.java)
        with(publicViewModel){
            // Only a stored message (true) shows the success toast, closes the keyboard and
            // reveals the completion view.
            feedbackliveData.observe(this@TranslateActivity,
                Observer<Boolean>{
                    if (it != true) {
                        ToastHolder.showToast(msg = "留言失败")
                        return@Observer
                    }
                    ToastHolder.showToast(msg = "留言成功")
                    Util.closeKeyboard(this@TranslateActivity)
                    complete.visibility= View.VISIBLE
                })
        }
        return publicViewModel
    }

    override fun getLayoutID()= R.layout.activity_translate
    override fun getActivityCustomeIitle()= "top_ly"
}
