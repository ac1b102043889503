/*
 * Holds user-centre profile fields as strings, each defaulting to empty rather than null,
 * including numeric-looking ones such as uid, exp and vip.
 */
package co.galrilor.android.plugin.userdetail.model

class UserInfoModel {
    var nickname = ""
    var username = ""
    var qq = ""
    var wechat = ""
    var email = ""
    var phone = ""
    var uid = ""
    var exp = ""
    var real_name = ""
    var birthday = ""
    var vip = ""
    var head_icon = ""
    var bind_bank_id = ""
}
