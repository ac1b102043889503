/*
 * Checks that AesUtils round-trips a repeated JSON string with non-ASCII text under one
 * 16-character key, and that decrypting with another key either throws or gives something else.
 */
package a.b.c.d.e.http.ext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesUtilsTest {
    @Test
    fun deCryptGivesBackWhatEnCryptHidUnderTheSameKeyOnly() {
        val key = "0123456789abcdef"
        val v = """{"uid":"7","token":"t0k","nickname":"用户昵称"}""".repeat(3)
        val sealed = AesUtils.enCrypt(v, key)
        assertNotEquals(v, sealed)
        assertEquals(v, AesUtils.deCrypt(sealed, key))
        assertNotEquals(v, runCatching { AesUtils.deCrypt(sealed, "fedcba9876543210") }.getOrNull())
    }
}
