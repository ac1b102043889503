/*
 * Builds the BXRequest objects for the user-detail server calls: level info, experience log, level
 * rules, paged rise/reward history, avatar upload and its follow-up notice, nickname change and
 * user-centre info. Each function creates a fresh request and uses one action name as its tag, its
 * obj and its "ac" parameter. It then sets POST and a flag mask, and puts any call-specific values
 * into a new map. No state is shared between the functions, so they can be called in any order,
 * and each only returns the request without sending it.
 */
package co.galrilor.android.plugin.userdetail.http

import a.b.c.d.e.http.BXRequest
import android.graphics.Bitmap
import co.galrilor.android.plugin.userdetail.utils.UserCommUtils

// 获取等级信息
internal fun getPersonalGradeReq(): BXRequest{
    val request = BXRequest()
    // The action name is set once and reused for obj and "ac", so these three always carry the
    // same value.
    request.tag = "GetUserEventRiseInfo"
    request.obj = request.tag
    request.method = "POST"
    // The mask is 0x01|0x02|0x08|0x10, which equals 0x1B; every other function here repeats it,
    // and getUserInfoReq alone adds 0x04.
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    // Each call builds a new map, so requests from separate calls never share parameters.
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    request.paramMap = map
    return request
}

// 获取等级经验值经历
internal fun getUserExpTradLog(): BXRequest{
    val request = BXRequest()
    request.tag = "GetUserExpTradLog"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    request.paramMap = map
    return request
}

// 等级规则
internal fun getRiseViewInfo(): BXRequest{
    val request = BXRequest()
    request.tag = "GetRiseViewInfoNew2"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    request.paramMap = map
    return request
}

/**
 * 获取等级【晋升历史/返水历史】
 * @param page 当前页
 */
internal fun getRiseRewardLog(page:String): BXRequest{
    val request = BXRequest()
    request.tag = "GetRiseRewardLog"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    // The page value is sent unchanged as pageid, with no parsing or range check here.
    map["pageid"] = page
    request.paramMap = map
    return request
}


/**
 * 更新用户头像
 */
internal fun uploadUserIconReq(head: Bitmap): BXRequest{
    val request = BXRequest()
    request.tag = "UploadUserHeadIconByBase64"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    // The bitmap is turned into a string by UserCommUtils.Bitmap2StrByBase64 and prefixed with
    // "data-jpg-". This work runs on the calling thread when the request is built, so a large
    // bitmap yields a long parameter.
    map["img"] = "data-jpg-"+ UserCommUtils.Bitmap2StrByBase64(head)
    request.paramMap = map
    return request
}

/**
 * 更新用户头像
 */
internal fun noticeUploadStateReq(img: String): BXRequest{
    val request = BXRequest()
    request.tag = "updateUserInfo"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    // The icon string is passed through unchanged, and type is fixed at "8" for this update.
    map["icon"] = img
    map["type"] = "8"
    request.paramMap = map
    return request
}

/**
 * 设置呢称
 */
internal fun setNickNameReq(nickName: String): BXRequest{
    val request = BXRequest()
    request.tag = "updateUserNickname"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    // The nickname is sent as given, with no trimming or length check here.
    map["nickname"] = nickName
    request.paramMap = map
    return request
}

//获取用户信息
internal fun getUserInfoReq(): BXRequest{
    val request = BXRequest()
    request.tag = "GetUserCentreInfo"
    request.obj = request.tag
    request.method = "POST"
    request.reqFlag = 0x00000001 or
            0x00000002 or
            0x00000008 or
            0x00000010 or
            // Adding 0x04 raises the mask to 0x1F (1+2+4+8+16 = 31), and this is the only request
            // here that sets that bit.
            0x00000004
    val map = hashMapOf<String, String?>()
    map["ac"] = request.tag
    request.paramMap = map
    return request
}
