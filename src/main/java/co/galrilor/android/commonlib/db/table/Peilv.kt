package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 *@name:Peilv
 */
data class Peilv(
    @DatabaseField(id = true)
	var gameid:Int=0,
    @DatabaseField
    var userid:Int=0,
    @DatabaseField
    var time:Long=0,
    @DatabaseField
	var jsonlist:String =""
)
