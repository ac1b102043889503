package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 * One cached value under its key.
 */
data class KeyValueInfo(
        @DatabaseField(id = true, canBeNull = false)
        var name: String = "",
        @DatabaseField
        var value: String = ""
)
