package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

/**
 *@name:SettingAudioInfo
 */
data class SettingAudioInfo(
        @DatabaseField(canBeNull = false,id = true)
        var uid:Int=0,
        @DatabaseField
        var settingDatas:String =""
)
