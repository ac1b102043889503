package co.galrilor.android.plugin.userdetail.model

internal class LevelRuleModel {
    var addInfo: List<String>? = null
    var paramInfo: List<ParamInfoBean>? = null
    var titleInfo: List<String>? = null

    class ParamInfoBean {
        /**
         * All fields default to empty strings rather than null, so missing values read as "".
         */
        var level_reward = ""
        var week_reward = ""
        var month_reward = ""
        var vip = ""
        var title = ""
        var exp = ""
    }
}
