package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 *@name:BuyCarBean
 */
data class BuyCarBean(
        @DatabaseField(id = true)
        var id:Int=0,
        @DatabaseField
        var time:Long=0,
        @DatabaseField
        var jsonlist:String=""
)
