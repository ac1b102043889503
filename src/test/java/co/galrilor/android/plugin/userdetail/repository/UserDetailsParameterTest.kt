/*
 * Checks the form bodies UserDetailsParameter builds. Each form starts with its ac field, followed
 * by that form's own fields. The head upload sends the bitmap as a JPEG in unwrapped Base64 after
 * a "data-jpg-" prefix.
 */
package co.galrilor.android.plugin.userdetail.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDetailsParameterTest {
    /**
     * Builds the form and lists its name and value pairs in order.
     */
    private fun FormBody.Builder.fields() = build().let { b -> (0 until b.size()).map { b.name(it) to b.value(it) } }

    @Test
    fun eachFormCarriesItsAcAndFields() {
        assertEquals(listOf("ac" to "GetUserEventRiseInfo"), UserDetailsParameter.getPersonalGrade().fields())
        assertEquals(listOf("ac" to "updateUserInfo", "icon" to "Uploads/user/a.jpg", "type" to "8"),
            UserDetailsParameter.noticeUploadState("Uploads/user/a.jpg").fields())

        val head = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Destructuring takes the first two fields, which must be ac and then img.
        val (ac, img) = UserDetailsParameter.uploadUserIcon(head).fields()
        assertEquals("ac" to "UploadUserHeadIconByBase64", ac)
        assertEquals("img", img.first)
        assertTrue(img.second, img.second.startsWith("data-jpg-"))
        val b64 = img.second.removePrefix("data-jpg-")
        // Base64 line wrapping breaks lines at 76 characters, so a longer string with no CR or LF
        // shows the encoder did not wrap.
        assertTrue("unwrapped", b64.none { it == '\n' || it == '\r' } && b64.length > 76)
        val jpeg = Base64.decode(b64, Base64.DEFAULT)
        // The decoded bytes must open with FF D8, the JPEG start-of-image marker.
        assertEquals(listOf(0xFF, 0xD8), jpeg.take(2).map { it.toInt() and 0xFF })
        val back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        // The decoded image keeps the 120x90 size of the bitmap that was sent.
        assertEquals(120 to 90, back.width to back.height)
    }
}
