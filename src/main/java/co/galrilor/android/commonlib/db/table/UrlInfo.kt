/*
 * Defines an ORM table row for a URL, with its type, a current-address flag and four spare
 * extension columns.
 */
package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

data class UrlInfo(

        @DatabaseField(id = true, canBeNull = false)
        var url: String = "",
        @DatabaseField
        var urlType: String = "",          //url类型
        @DatabaseField
        var current: Boolean = false,         //是否是当前地址
        @DatabaseField
        var ext_1: String = "",            //扩展字段，保留字段
        @DatabaseField
        var ext_2: String = "",
        @DatabaseField
        var ext_3: String = "",
        @DatabaseField
        var ext_4: Int = 0

)
