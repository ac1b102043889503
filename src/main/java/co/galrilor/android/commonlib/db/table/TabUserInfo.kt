/*
 * Maps one user record to an ORMLite table. uid is the id column and may not be null, so the table
 * holds at most one row per uid. Every other property becomes a column named after the property.
 */
package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which ORMLite
 * needs to build objects when reading rows. price and last_get_price are stored as decimal text
 * starting at "0.00", not as numbers, while the fp_ values are stored as Float. As a data class,
 * equals, hashCode and copy cover all of these columns.
 */
data class TabUserInfo(
        @DatabaseField(id = true, canBeNull = false)
        var uid: Int = 0,
        @DatabaseField
        var code: String = "",
        @DatabaseField
        var token: String = "",
        @DatabaseField
        var session_key: String = "",
        @DatabaseField
        var head_icon: String = "",
        @DatabaseField
        var username: String = "",
        @DatabaseField
        var real_name: String = "",
        @DatabaseField
        var price: String = "0.00",
        @DatabaseField
        var last_get_price: String = "0.00",
        @DatabaseField
        var test: Int = 0,
        @DatabaseField
        var level: Int = 0,
        @DatabaseField
        var last_login: Int = 0,
        @DatabaseField
        var last_ip: String = "",
        @DatabaseField
        var phone: String = "",
        @DatabaseField
        var email: String = "",
        @DatabaseField
        var bank_typename: String = "",
        @DatabaseField
        var qq: String = "",
        @DatabaseField
        var wechat: String = "",
        @DatabaseField
        var gift_event: Int = 0,
        @DatabaseField
        var sign_event: Int = 0,
        @DatabaseField
        var rname_isexist: Int = 0,
        @DatabaseField
        var fp_3d: Float = 0F,
        @DatabaseField
        var fp_11x5: Float = 0F,
        @DatabaseField
        var fp_ssc: Float = 0F,
        @DatabaseField
        var fp_k3: Float = 0F,
        @DatabaseField
        var fp_pcdd: Float = 0F,
        @DatabaseField
        var fp_pk10: Float = 0F,
        @DatabaseField
        var fp_lhc: Float = 0F,
        @DatabaseField
        var tkpass_ok: Int = 0,
        @DatabaseField
        var question_1: Int = 0,
        @DatabaseField
        var question_2: Int = 0,
        @DatabaseField
        var question_3: Int = 0
)
