/*
 * Wraps the contact endpoints of ApiService: create, update, list, fetch or set the default, and
 * delete. Each method builds the service for the same base URL with the token and device ID read
 * from UserInfoUtils at that moment. It then hands the call and the caller's RequestCallback to
 * the base class's execute helpers. Callers pass showdialog, which each method turns into the
 * helpers' own flag or choice of helper.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.applicantBean
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import java.util.ArrayList
import java.util.HashMap

class ContactDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * Unlike the other methods here, the flag chooses between two helpers rather than being passed
     * to execute as an argument.
     */
    fun addContact(
        params: HashMap<String, String>,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    ) {
        // The token and device ID are read anew on every call rather than stored in this object.
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "https://service.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context),
                ).applicantsCreat(
                    params
                ), callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://service.example/",
                    UserInfoUtils.getToken(BaseAppApplication.context),
                    UserInfoUtils.getDeviceID(BaseAppApplication.context),
                ).applicantsCreat(
                    params
                ), callback
            )
        }
    }

    /**
     * The params map is passed through unchanged by this method.
     */
    fun updateContact(
        params: HashMap<String, String>,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    ) {
        // The third argument is the inverse of showdialog: showdialog = true passes false, and
        // showdialog = false passes true.
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).applicantsUpdate(
                params
            ), callback, !showdialog
        )
    }

    /**
     * The only inputs besides the callback are the token and device ID handed to getService.
     */
    fun getContactList(
        callback: RequestCallback<ArrayList<applicantBean>>,
        showdialog: Boolean
    ) {
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getContactList(),
            callback, !showdialog
        )
    }

    /**
     * As in updateContact, the params map goes through as given and the flag is inverted before
     * execute.
     */
    fun setContactDefault(
        params: HashMap<String, String>,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    ) {
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).setContactDefault(
                params
            ),
            callback, !showdialog
        )
    }

    /**
     * The result is a single applicantBean rather than a list.
     */
    fun getContactDefault(
        callback: RequestCallback<applicantBean>,
        showdialog: Boolean
    ) {
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getDefaultContact(),
            callback, !showdialog
        )
    }


    /**
     * Same pattern as setContactDefault, calling ApiService.contactDelete with the given params.
     */
    fun contactDelete(
        params: HashMap<String, String>,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    ) {
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).contactDelete(
                params
            ),
            callback, !showdialog
        )
    }

}
