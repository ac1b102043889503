/*
 * Binds BaseResult's type argument to UserInfoModel without adding members.
 */
package co.galrilor.android.plugin.userdetail.model

import a.b.c.d.e.http.bean.BaseResult

class UserResult :BaseResult<UserInfoModel>()
