/*
 * Checks that urlMainQuery returns the row stored for a url only when it was created with true as
 * its third argument, and null both for a row without that flag and for a url with no row.
 */
package co.galrilor.android.commonlib.db.table

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlInfoDaoTest {
    @Test
    fun urlMainQueryGivesTheMainRowOfThatUrlAndNullWithoutOne() {
        val urls = UrlInfoDao()
        val main = UrlInfo("http://a.example", "main", true)
        urls.fetchDao()!!.create(main)
        urls.fetchDao()!!.create(UrlInfo("http://b.example", "backup"))

        assertEquals(main, urls.urlMainQuery("http://a.example"))
        assertNull(urls.urlMainQuery("http://b.example"))
        assertNull(urls.urlMainQuery("http://c.example"))
    }
}
