/*
 * Binds BaseResult's type argument to LevelModel, adding no members of its own.
 */
package co.galrilor.android.plugin.userdetail.model

import a.b.c.d.e.http.bean.BaseResult

class LevelDataResult: BaseResult<LevelModel>() {
}
