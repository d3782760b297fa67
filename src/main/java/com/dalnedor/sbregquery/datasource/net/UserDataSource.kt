/*
 * Wraps the user-account calls of ApiService (SMS code, login, logout, profile update, profile
 * lookup). Each method passes a prepared call and the caller's RequestCallback to the
 * BaseRemoteDataSource runners. Every call builds a fresh service from getService with the fixed
 * base URL and the token and device ID that UserInfoUtils returns at that moment, so a token saved
 * after login is used by the next call. The showdialog flag only picks execute or executeQuietly;
 * the request is the same in both branches.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.UserInfo
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

import java.util.HashMap

import okhttp3.RequestBody

/**
 * The IBaseViewModelEvent is only handed to the base class; this class holds no fields of its own,
 * so one instance can serve repeated calls.
 */
class UserDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {
    /**
     * Requests an SMS code for phone; type is passed through unchanged to sendLoginSMS, and the
     * callback takes an untyped Any result.
     */
    fun sendSMS(phone: String, type: String, callback: RequestCallback<Any>, showdialog: Boolean) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).sendLoginSMS(phone, type), callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).sendLoginSMS(phone, type), callback
            )
        }
    }

    /**
     * Sends the phone number and SMS code, together with the source, channel and version strings,
     * to login; the callback is typed to UserInfo.
     */
    fun login(
        phone: String,
        code: String,
        source: String,
        channel: String,
        version: String,
        callback: RequestCallback<UserInfo>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).login(phone, code, source, channel, version),
                callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).login(phone, code, source, channel, version),
                callback
            )
        }

    }

    /**
     * Calls logout with no arguments, so the session affected is set only by the token and device
     * ID given to getService below.
     */
    fun logout(callback: RequestCallback<Any>, showdialog: Boolean) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).logout(), callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).logout(), callback
            )
        }
    }

    /**
     * The params map of part names to RequestBody values goes to updateUserInfo as it is, with no
     * check here for an empty map or missing fields.
     */
    fun updateinfo(
        params: HashMap<String, RequestBody>,
        callback: RequestCallback<UserInfo>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).updateUserInfo(params), callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).updateUserInfo(params), callback
            )
        }
    }

    /**
     * Fetches the profile for whoever the current token identifies; no other arguments are sent.
     */
    fun findUserInfo(callback: RequestCallback<UserInfo>, showdialog: Boolean) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).findUserInfo(), callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context)
                ).findUserInfo(), callback
            )
        }
    }
}
