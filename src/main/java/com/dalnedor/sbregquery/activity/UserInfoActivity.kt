/*
 * Shows the logged-in user and changes the avatar, with UserViewModel doing the server calls and
 * LiveData bringing the answers back. The screen is first drawn from the copy kept by
 * UserInfoUtils and then redrawn when findUserInfo answers. An avatar change runs in three steps:
 * the picker returns a path, updateimg uploads that file, and the uploaded url is sent to
 * updateInfo. When that answer arrives, the new img is written into the stored user. Logout goes
 * through the server, and the local user is cleared only when logoutLiveData fires.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.UserInfo
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.UserViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.io.File

import kotlinx.android.synthetic.main.activity_user_info.*

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The user centre: profile, avatar change, links to the user's screens, and logout.
 */
class UserInfoActivity : BaseFullCustomerActivity() {
    /**
     * Assigned in initViewModel. initView calls findUserInfo and logout on it, so initViewModel
     * must run first or the lateinit access throws.
     */
    lateinit var viewmodel: UserViewModel
    /**
     * Request code that ties the picker's answer to the check in onActivityResult.
     */
    val requestimage = 1

    override fun getLayoutID(): Int {
        return R.layout.activity_user_info
    }

    override fun setTitle(): String {
        return "个人中心"
    }

    override fun initView() {
        user_head.setOnClickListener {
            val intent = Intent(this, MultiImageSelectorActivity::class.java)
            // With the camera off and a count of 1, the user can only pick one existing picture.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
            // 0: single choice
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0)
            startActivityForResult(intent, requestimage)
        }
        item_order.setOnClickListener { startActivity(Intent(this, OrderListActivity::class.java)) }
        item_contact.setOnClickListener { startActivity(Intent(this, ContactListActivity::class.java)) }
        item_feedback.setOnClickListener { startActivity(Intent(this, TranslateActivity::class.java)) }
        item_about.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        item_privacy.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java).putExtra("type", 2))
        }
        item_logoff.setOnClickListener { startActivity(Intent(this, LogoffActivity::class.java)) }
        btn_logout.setOnClickListener { viewmodel.logout() }
        // Draws the stored copy at once so the screen is not blank while findUserInfo is pending.
        showUser(UserInfoUtils.getUserInfo(this))
        viewmodel.findUserInfo()
    }

    fun showUser(user: UserInfo) {
        // A blank showname falls back to username; for example showname "" and username "abc"
        // shows "abc".
        user_name.text = if (user.showname.isEmpty()) user.username else user.showname
        user_phone.text = user.mobile
        // Cropped to a circle, with the default head shown while loading and when img fails to
        // load.
        Glide.with(this).load(user.img).apply(
            RequestOptions().circleCrop().placeholder(R.mipmap.icon_default_head).error(R.mipmap.icon_default_head)
        ).into(user_head)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == requestimage) {
            // Missing data or an empty result list returns before any upload starts.
            val path = data?.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)?.firstOrNull() ?: return
            viewmodel.updateimg(File(path), "1", "1")
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(UserViewModel::class.java)
        // Each server answer to findUserInfo redraws the profile.
        viewmodel.userInfo2LiveData.observe(this, Observer { showUser(it) })
        // The uploaded picture becomes the user's avatar.
        viewmodel.uploadimageliveData.observe(this, Observer {
            val map = HashMap<String, RequestBody>()
            // The uploaded url is sent as a plain-text multipart field named "img".
            map["img"] = RequestBody.create(MediaType.parse("text/plain"), it.url)
            viewmodel.updateInfo(map)
        })
        // The stored user keeps its token; only the avatar changes, so the home screen shows it too.
        viewmodel.updateLiveData.observe(this, Observer {
            val user = UserInfoUtils.getUserInfo(this)
            user.img = it.img
            UserInfoUtils.saveUserInfo(this, user)
            showUser(user)
        })
        // The local login ends whatever the server answered.
        viewmodel.logoutLiveData.observe(this, Observer {
            UserInfoUtils.logout(this)
            finish()
        })
        return viewmodel
    }
}
