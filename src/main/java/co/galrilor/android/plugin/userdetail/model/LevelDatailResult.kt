/*
 * Binds BaseResult's type argument to LevelDetailsModel and adds nothing else.
 */
package co.galrilor.android.plugin.userdetail.model

import a.b.c.d.e.http.bean.BaseResult

class LevelDatailResult : BaseResult<LevelDetailsModel>()
