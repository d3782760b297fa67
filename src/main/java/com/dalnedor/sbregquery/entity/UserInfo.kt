package com.dalnedor.sbregquery.entity

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments, and
 * unset fields read as "" instead of null.
 */
data class UserInfo (
        var id: String = "", //用户ID
        var username :String = "",  //用户名
        var showname :String = "",  //显示名
        var img : String = "",  //头像
        var sex : String = "",  //性别
        var password :String = "",  //用户密码
        var mobile :String = "",   //手机号
        var email :String = "",    //邮箱
        var initialized:String = "",   //初始化
        var created_at :String = "",  //用户注册日期
        var updated_at :String = "",  //用户信息更新时间
        var deleted_at:String = "",
        var token:String = ""
){
}
