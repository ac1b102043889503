/*
 * Holds level-rule tables: added-info strings, per-level parameter rows and title strings, each
 * null until set.
 */
package co.galrilor.android.plugin.userdetail.model

class LevelRuleModel {
    var addInfo: MutableList<String>? = null
    var paramInfo: MutableList<ParamInfoBean>? = null
    var titleInfo: MutableList<String>? = null

    /**
     * Each field in a rule row is a string defaulting to empty, including vip and exp, so any
     * numeric use needs parsing.
     */
    class ParamInfoBean {
        var level_reward = ""
        var week_reward = ""
        var month_reward = ""
        var vip = ""
        var title = ""
        var exp = ""
    }
}
