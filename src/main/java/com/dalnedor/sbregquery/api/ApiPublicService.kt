/*
 * Declares GET endpoints for the smart recommendation flow. Retrofit turns each QueryMap entry
 * into a URL query parameter, and each call yields an Observable of a BaseResponse holding a
 * TypeTwo list.
 */
package com.dalnedor.sbregquery.api

import com.dalnedor.sbregquery.entity.AutoImage
import com.dalnedor.sbregquery.entity.TypeTwo
import com.bratatra.a86sblibrary.http.model.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiPublicService {


    //智能推荐-获取商标类别
    @GET("intelligent/category")
    fun getTrademarkType(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>

    //智能推荐-获取行业领域
    @GET("intelligent/domain")
    fun getIndustryFieldList(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>

    //智能推荐-获取推荐结果
    @GET("intelligent/domainCategory")
    fun getSmartRecomList(@QueryMap params:Map<String,String?>):Observable<BaseResponse<ArrayList<TypeTwo>>>

    /**
     * The single text argument becomes the text query parameter, and the reply is parsed as
     * AutoImage.
     */
    @GET("intelligent/img")
    fun getAutoImage(@Query("text")text:String):Observable<BaseResponse<AutoImage>>
}
