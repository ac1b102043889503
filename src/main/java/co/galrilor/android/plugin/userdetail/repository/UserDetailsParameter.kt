/*
 * Builds the form bodies for user detail requests. Each one sets the action name under "ac" and
 * returns the builder unbuilt, so callers can add more fields first.
 */
package co.galrilor.android.plugin.userdetail.repository

import android.graphics.Bitmap

import co.galrilor.android.plugin.userdetail.utils.UserCommUtils

import okhttp3.FormBody

/**
 * Describe:用户详情请求接口总结
 */
object UserDetailsParameter {

    /**用户等级*/
    fun getPersonalGrade(): FormBody.Builder {
        return FormBody.Builder().add("ac", "GetUserEventRiseInfo")
    }

    /**上传用户服务器头像*/
    fun uploadUserIcon(head: Bitmap): FormBody.Builder {
        // The avatar is sent as a full-quality JPEG in Base64, prefixed with "data-jpg-".
        return FormBody.Builder().add("ac", "UploadUserHeadIconByBase64").add("img", "data-jpg-" + UserCommUtils.Bitmap2StrByBase64(head))
    }

    /**通知头像上传状态*/
    fun noticeUploadState(img: String): FormBody.Builder {
        return FormBody.Builder().add("ac", "updateUserInfo").add("icon", img).add("type", "8")
    }

}
