/*
 * Binds BaseResult's type argument to a nullable LevelRuleModel.
 */
package co.galrilor.android.plugin.userdetail.model

import a.b.c.d.e.http.bean.BaseResult

class LevelRuleResult : BaseResult<LevelRuleModel?>()
