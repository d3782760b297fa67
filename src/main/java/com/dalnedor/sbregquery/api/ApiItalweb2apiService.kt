/*
 * Declares Retrofit endpoints for trademark, applicant and status searches. Most methods take a
 * map that Retrofit sends as form-encoded POST fields, and each returns an RxJava Observable of a
 * BaseResponse wrapping the parsed result. The detail lookup instead takes named fields. Retrofit
 * leaves out any Field whose value is null, so free and numbers may be absent from that request.
 */
package com.dalnedor.sbregquery.api

import com.dalnedor.sbregquery.entity.BrandDetail
import com.dalnedor.sbregquery.entity.BuyTmListInfo
import com.dalnedor.sbregquery.entity.CanpayStatus
import com.dalnedor.sbregquery.entity.ProposeTrademake
import com.dalnedor.sbregquery.entity.Proposer
import com.dalnedor.sbregquery.entity.PublicSearchResult
import com.dalnedor.sbregquery.entity.SearchResult
import com.dalnedor.sbregquery.entity.TradeItem
import com.bratatra.a86sblibrary.http.model.BaseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The maps allow null values in their type, but Retrofit throws IllegalArgumentException when a
 * FieldMap holds a null value, so callers must drop null entries before calling.
 */
interface ApiItalweb2apiService{
    //首页商标查询
    @POST("pc/v1/product/search")
    @FormUrlEncoded
    fun getSearchTradeMarkList(@FieldMap params:Map<String,String?>): Observable<BaseResponse<SearchResult>>

    //申请人查询
    @POST("producthold/searchsqrlist")
    @FormUrlEncoded
    fun getSearchProposerList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<Proposer>>

    //查询申请人商标
    @POST("producthold/searchsqrtmlist")
    @FormUrlEncoded
    fun getProposerTradeMarkList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<ProposeTrademake>>

    //公共查询
    @POST("producthold/searchtwo")
    @FormUrlEncoded
    fun getPublicSearchTradeMarkList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<PublicSearchResult>>

    //注册状态查询
    @POST("producthold/seachsbstatus")
    @FormUrlEncoded
    fun getStatusSearchTradeMarkList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<List<TradeItem>>>

    /**
     * Posts to the same path as the first search and as getTmList. Retrofit parses the reply into
     * CanpayStatus here, so the method a caller picks decides the result type.
     */
    @POST("pc/v1/product/search")
    @FormUrlEncoded
    fun getStatusSearchCanpayTradeMarkList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<CanpayStatus>>


    /**
     * The reply's data is typed Any, so only the BaseResponse wrapper gives it a known shape.
     */
    @POST("wap/v1/app/ctels")
    @FormUrlEncoded
    fun ctels(@FieldMap params:Map<String,String?>):Observable<BaseResponse<Any>>
    //商标详情
    @POST("producthold/search")
    @FormUrlEncoded
    fun getSearchTrademarkDetail(@Field("free") free:String?,@Field("numbers") numbers:String?,@Field("bigclass") bigclass:String,@Field("site") site:String,@Field("usersb") usersb:String):Observable<BaseResponse<BrandDetail>>

    @POST("pc/v1/product/search")
    @FormUrlEncoded
    fun getTmList(@FieldMap params:Map<String,String?>):Observable<BaseResponse<BuyTmListInfo>>
}
