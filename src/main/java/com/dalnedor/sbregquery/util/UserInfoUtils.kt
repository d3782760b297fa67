package com.dalnedor.sbregquery.util

import android.content.Context
import android.content.SharedPreferences
import com.dalnedor.sbregquery.entity.UserInfo
import com.google.gson.Gson
import java.util.UUID

/**
 * The logged-in user, kept as Gson JSON in SharedPreferences with the device ID and the home price.
 * A user counts as logged in while its token is non-empty.
 */
object UserInfoUtils {
    private const val PREFS = "userinfo"
    private const val KEY_USER = "user"
    private const val KEY_DEVICE = "deviceid"
    private const val KEY_PRICE = "price"

    private fun prefs(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun saveUserInfo(context: Context?, userInfo: UserInfo) {
        prefs(context).edit().putString(KEY_USER, Gson().toJson(userInfo)).apply()
    }

    /** An empty UserInfo when nobody is logged in. */
    fun getUserInfo(context: Context?): UserInfo {
        val json = prefs(context).getString(KEY_USER, null) ?: return UserInfo()
        return Gson().fromJson(json, UserInfo::class.java)
    }

    fun isLogin(context: Context?) = getToken(context).isNotEmpty()

    fun getToken(context: Context?): String = getUserInfo(context).token ?: ""

    fun getAvatar(context: Context?): String = getUserInfo(context).img ?: ""

    /** Generated once and kept, so it stays the same across launches and logins. */
    fun getDeviceID(context: Context?): String {
        val sp = prefs(context)
        return sp.getString(KEY_DEVICE, null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString(KEY_DEVICE, it).apply()
        }
    }

    /** Forgets the user; the device ID and price stay. */
    fun logout(context: Context?) {
        prefs(context).edit().remove(KEY_USER).apply()
    }

    fun setPrice(context: Context?, price: String) {
        prefs(context).edit().putString(KEY_PRICE, price).apply()
    }

    fun getPrice(context: Context?): String = prefs(context).getString(KEY_PRICE, "") ?: ""
}
