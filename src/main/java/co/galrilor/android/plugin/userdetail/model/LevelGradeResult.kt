/*
 * Binds BaseResult's type argument to a nullable mutable list of LevelGradeModel.
 */
package co.galrilor.android.plugin.userdetail.model

import a.b.c.d.e.http.bean.BaseResult

class LevelGradeResult : BaseResult<MutableList<LevelGradeModel>?>()
