/*
 * Defines an ORMLite table row for one item's tag, name, type, icon and position; the database
 * fills in id on insert, so new rows leave it 0.
 */
package co.galrilor.android.commonlib.db.table

import com.j256.ormlite.field.DatabaseField

data class HomeAddInfo(
    @DatabaseField(generatedId = true)
        var id:Int=0,
    @DatabaseField
    var dataType:String="",
    @DatabaseField
    var itemTag:String="",
    @DatabaseField
    var itemName:String="",
    @DatabaseField
    var itemType:String="",
    @DatabaseField
    var itemIcon:Int=0,
    @DatabaseField
    var itemPosition:Int=0

)
