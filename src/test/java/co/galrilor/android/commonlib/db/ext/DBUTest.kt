/*
 * Checks that setValue on the key-value DAO replaces by name: writing a key twice leaves one row
 * with the latest value and leaves other keys alone. Rows are sorted by name so the comparison
 * doesn't depend on the order queryForAll returns.
 */
package co.galrilor.android.commonlib.db.ext

import co.galrilor.android.commonlib.db.table.KeyValueInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBUTest {
    @Test
    fun setValueStoresAndReplacesUnderTheSameKey() {
        DBU.daoKeyValue()!!.setValue("check-maintain-btime", "1")
        DBU.daoKeyValue()!!.setValue("check-maintain-etime", "2")
        DBU.daoKeyValue()!!.setValue("check-maintain-btime", "3")

        val rows = DBU.daoKeyValue()!!.fetchDao()!!.queryForAll().sortedBy { it.name }
        assertEquals(listOf(KeyValueInfo("check-maintain-btime", "3"), KeyValueInfo("check-maintain-etime", "2")), rows)
    }
}
