/*
 * Maps one game-list row to an ORMLite table, with each constructor property stored as a column
 * and the row keyed by game_id. The class has no behaviour beyond the data-class equals, hashCode,
 * copy and toString, which cover every property.
 */
package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * ORMLite needs to create rows before it fills fields by reflection. game_id is the id column and
 * cannot be null, so rows that share a game_id refer to the same record.
 */
data class GameListInfo(
        @DatabaseField(id = true, canBeNull = false)
        var game_id: String = "",
        @DatabaseField
        var urlType: String = "",
        @DatabaseField
        var ainame: String = "",
        @DatabaseField
        var isMore: Boolean = false,
        @DatabaseField
        var aiparam: String = "",
        @DatabaseField
        var ballcount: String = "",
        @DatabaseField
        var cj_delay: String = "",
        @DatabaseField
        var cj_disable: String = "",
        @DatabaseField
        var cj_err_delay: String = "",
        @DatabaseField
        var enable: String = "",
        @DatabaseField
        var game_name: String = "",
        @DatabaseField
        var help: String = "",
        @DatabaseField
        var hot: String = "",
        @DatabaseField
        var icon: String = "",
        @DatabaseField
        var js_tag: String = "",
        @DatabaseField
        var lock_time: String = "",
        @DatabaseField
        var max_limit_price: String = "",
        @DatabaseField
        var max_num: String = "",
        @DatabaseField
        var min_limit_price: String = "",
        @DatabaseField
        var min_num: String = "",
        @DatabaseField
        var pinlv: String = "",
        @DatabaseField
        var play_type: String = "",
        @DatabaseField
        var qishu: String = "",
        @DatabaseField
        var speed: String = "",
        @DatabaseField
        var tag: String = "",
        @DatabaseField
        var tip: String = "",
        @DatabaseField
        var type: String = "",
        @DatabaseField
        var yearid: String = ""
)
