/*
 * Plain holder for one grade record: a date, an integer price defaulting to 0, and a title.
 */
package co.galrilor.android.plugin.userdetail.model

class LevelGradeModel {
    var date: String? = null
    var price = 0
    var title: String? = null
}
