package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 *@name:LotteryWanfaBean
 */
data class LotteryWanfaBean(
    @DatabaseField(id = true)
	var js_tag:String="",
    @DatabaseField
	var time:Long=0,
    @DatabaseField
    var jsonlist:String =""
)
