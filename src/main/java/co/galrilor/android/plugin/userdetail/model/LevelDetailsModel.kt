/*
 * Holds an experience record list and a list of per-title experience totals; both lists are null
 * until set, and the exp fields are strings defaulting to "0".
 */
package co.galrilor.android.plugin.userdetail.model

class LevelDetailsModel {
    var exp_list: List<ExpListBean>? = null
    var exp_sum: List<ExpSumBean>? = null

    class ExpListBean {
        var date: String? = null
        var title: String? = null
        var exp = "0"
    }

    class ExpSumBean {
        var title: String? = null
        var exp = "0"
    }
}
