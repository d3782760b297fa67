/*
 * Declares the main Retrofit service for login, user profile, contacts, orders, prices, payment
 * and feedback. Each method returns an RxJava Observable of a BaseResponse, and the HTTP request
 * is made when the Observable is subscribed, once per subscription. Form-encoded POSTs send Field
 * or FieldMap values as body fields, Multipart methods send RequestBody parts, and GET methods
 * send query parameters. The smart recommendation and trademark list calls reuse paths found in
 * the other services. Unlike the other services, getTmList here parses its reply as a plain list
 * of BuyTmInfo.
 */
package com.dalnedor.sbregquery.api

import com.dalnedor.sbregquery.entity.ADResult
import com.dalnedor.sbregquery.entity.AutoImage
import com.dalnedor.sbregquery.entity.BuyTmInfo
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.MainRegTypePriceBean
import com.dalnedor.sbregquery.entity.OrderBusness
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.entity.OrderParent
import com.dalnedor.sbregquery.entity.PayUrlBean
import com.dalnedor.sbregquery.entity.TotalPriceBean
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.entity.UserInfo
import com.dalnedor.sbregquery.entity.WechatBean
import com.dalnedor.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.http.model.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * logout has a default argument because Retrofit rejects a FormUrlEncoded method with no Field at
 * all. Calling logout() from Kotlin therefore still sends a=1.
 */
interface ApiService {
    //获取验证码
    @GET("user/sendSms")
    fun sendLoginSMS(@Query("login_name") phone:String, @Query("type") type:String): Observable<BaseResponse<Any>>

    //验证码登录
    @POST("user/login")
    @FormUrlEncoded
    fun login(@Field("login_name") phone:String, @Field("validate_code") code: String, @Field("source") source:String, @Field("channel") channel:String, @Field("version") version: String): Observable<BaseResponse<UserInfo>>

    //获取用户信息
    @POST("user/find")
    fun findUserInfo(): Observable<BaseResponse<UserInfo>>

    //登出
    @FormUrlEncoded
    @POST("user/logout")
    fun logout(@Field("a")phone: String="1"): Observable<BaseResponse<Any>>

    //上传图片
    @POST("attachments/upload")
    @Multipart
    fun uploadimg(@PartMap params: MutableMap<String, RequestBody>): Observable<BaseResponse<UploadImageResponse>>

    //修改用户
    @POST("user/update")
    @Multipart
    fun updateUserInfo(@PartMap params: HashMap<String, RequestBody>): Observable<BaseResponse<UserInfo>>

    //获取联系人列表
    @POST("applicants/show")
    fun getContactList():Observable<BaseResponse<ArrayList<applicantBean>>>
    //获取默认联系人
    @POST("applicants/default")
    fun getDefaultContact():Observable<BaseResponse<applicantBean>>
    //获取跟新修改联系人
    @POST("applicants/update")
    @FormUrlEncoded
    fun applicantsUpdate(@FieldMap params:Map<String,String>):Observable<BaseResponse<Any>>
    //新增联系人
    @POST("applicants/creat")
    @FormUrlEncoded
    fun applicantsCreat(@FieldMap params:Map<String,String>):Observable<BaseResponse<Any>>


    /**
     * Has the same signature as ApiPublicService.getAutoImage but calls the order/img path
     * instead.
     */
    @GET("order/img")
    fun getAutoImage(@Query("text")text:String):Observable<BaseResponse<AutoImage>>

    /**
     * The order id goes out as a single order_id form field, and the reply's data is typed Any, so
     * callers get no typed data back.
     */
    @FormUrlEncoded
    @POST("order/destroy")
    fun cancelOrder(@Field("order_id")params: String):Observable<BaseResponse<Any>>


    /**
     * A GET request in which Retrofit URL-encodes the address into the email query parameter.
     */
    @GET("email/send")
    fun sendEmail(@Query("email") email:String): Observable<BaseResponse<Any>>

    /**
     * A POST with no parameters and no FormUrlEncoded, so the request goes out with an empty body.
     * The same holds for the other parameterless POSTs here.
     */
    @POST("order/indexPrice")
    fun getRegTypePrice():Observable<BaseResponse<MainRegTypePriceBean>>


    /**
     * The reply's data is parsed as a plain list of strings.
     */
    @POST("images/show")
    fun getspeedimage():Observable<BaseResponse<List<String>>>

    /**
     * The feedback text goes out as the single text form field.
     */
    @FormUrlEncoded
    @POST("feedback/creat")
    fun feedback( @Field("text") text:String): Observable<BaseResponse<Any>>

    /**
     * Unlike the search services, these maps are typed with non-null String values, so a null
     * field value cannot be passed in.
     */
    @FormUrlEncoded
    @POST("applicants/save")
    fun setContactDefault( @FieldMap params:HashMap<String,String>): Observable<BaseResponse<Any>>
    //删除联系人
    @FormUrlEncoded
    @POST("applicants/delete")
    fun contactDelete(@FieldMap params:HashMap<String,String>):Observable<BaseResponse<Any>>
    //广告
    @FormUrlEncoded
    @POST("advert/show")
    fun ADS(@Field("lid") lid : Int,
    ): Observable<BaseResponse<ADResult>>

    //国外服务申请人进度和联系人进度
    @FormUrlEncoded
    @POST("order/business")
    fun getOrderBusiness( @Field("goods_id") params:String): Observable<BaseResponse<OrderBusness>>
    //获取订单列表
    @FormUrlEncoded
    @POST("order/read")
    fun getOrderList(@FieldMap params:HashMap<String,String>):Observable<BaseResponse<List<OrderInfo>>>
    //获取订单详情
    @FormUrlEncoded
    @POST("order/show")
    fun getOrderInfo(@Field("id") params:String):Observable<BaseResponse<OrderParent>>
    //订单创建
    @FormUrlEncoded
    @POST("order/create")
    fun orderCreate(@FieldMap params:HashMap<String,String>):Observable<BaseResponse<ConfirmOrderResponse>>
    //极速注册订单
    @FormUrlEncoded
    @POST("order/add")
    fun orderSpeedCreate(@FieldMap params:HashMap<String,String>):Observable<BaseResponse<ConfirmOrderResponse>>
    //金额计算
    @FormUrlEncoded
    @POST("order/handlePrice")
    fun getchildtypePrice( @FieldMap params:HashMap<String,String>): Observable<BaseResponse<TotalPriceBean>>
    //订单列表支付
    @FormUrlEncoded
    @POST("pay/aliPay")
    fun getalipay( @Field("order_id") params:String): Observable<BaseResponse<PayUrlBean>>
    //订单列表支付
    @FormUrlEncoded
    @POST("pay/wechatPay")
    fun getWechatPay( @Field("order_id") params:String): Observable<BaseResponse<WechatBean>>

    //国外修改申请人信息
    @FormUrlEncoded
    @POST("order/updateApply")
    fun updateOrderContact( @Field("order_id") order_id:String, @Field("applicants_id") applicants_id:String) : Observable<BaseResponse<Any>>

    /**
     * Every map entry is sent as one form field, and the reply's data is typed Any.
     */
    @FormUrlEncoded
    @POST("leavingmsg/creat")
    fun leaving(@FieldMap params:Map<String,String>): Observable<BaseResponse<Any>>

    //获取商标列表
    @POST("pc/v1/product/search")
    @FormUrlEncoded
    fun getTmList(@FieldMap params:HashMap<String,String>):Observable<BaseResponse<List<BuyTmInfo>>>


    //智能推荐-获取行业领域
    @GET("intelligent/domain")
    fun getIndustryFieldList(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>
    //智能推荐-获取推荐结果
    @GET("intelligent/domainCategory")
    fun getSmartRecomList(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>
    //智能推荐-获取商标类别
    @GET("intelligent/category")
    fun getTrademarkType(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>
}
