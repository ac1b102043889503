/*
 * Holds a user's level state: the previous, current and next levels with their experience
 * thresholds, plus lists of rise rewards and tasks.
 */
package co.galrilor.android.plugin.userdetail.model

class LevelModel {
    var exp = 0                    //用户当前等级经验
    var nextExp = 0                //升级下一等级所需的经验
    var prevExp = 0                //当前等级所需的经验
    var prevVip = 0                //上一个等级
    var vip = 0                    //用户当前的等级
    var nextVip = 0                //下一个等级
    var username: String? = null
    /**
     * These lists are null rather than empty when not set, so callers must check before sorting or
     * iterating.
     */
    var rise_list: MutableList<RiseListBean>? = null
    var task_list: MutableList<TaskListBean>? = null
    var title: String? = null

    class RiseListBean : Comparable<RiseListBean> {
        var info: String? = null
        var reward = 0
        var stor = 0
        /**
         * Orders rise entries by stor in ascending order: comparing stor 3 against stor 5 gives
         * -2, so the entry with 3 sorts first.
         */
        override fun compareTo(other: RiseListBean): Int {
            return this.stor - other.stor
        }
    }

    class TaskListBean {
        var addexp = 0    //完成任务可以获得的经验数，<0表示失去
        var status = 0    //1：已完成（可去完成），0：未完成（不可去完成），-1较低不可升级（不可去完成）
        var tag: String? = null
        var title: String? = null
    }
}
