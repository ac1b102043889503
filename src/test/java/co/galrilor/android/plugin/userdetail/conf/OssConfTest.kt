/*
 * Tests the colour helpers that paint view backgrounds, text and press selectors from hex colours
 * stored in Preference under the oss-images keys. When nothing is stored they fall back to fd7c34
 * for the default colour and c96000 for the pressed colour. Each test first reads the fallbacks
 * and then stores its own colours.
 */
package co.galrilor.android.plugin.userdetail.conf

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.TextView
import co.galrilor.android.commonlib.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OssConfTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Turns a six-digit hex string into an opaque ARGB Int: "fd7c34" parses to 0xFD7C34, the OR
     * gives 0xFFFD7C34, and toInt keeps that bit pattern as a negative Int.
     */
    private fun rgb(hex: String) = (0xFF000000 or hex.toLong(16)).toInt()

    /** Background colours of a selector: pressed, then default. */
    private fun pressedAndDefault(view: View): List<Int?> {
        val drawable = view.background as StateListDrawable
        // The selector is set first to the pressed state and then to the empty state, and the
        // colour of whichever GradientDrawable each state selects is read.
        return listOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()).map {
            drawable.state = it
            (drawable.current as GradientDrawable).color?.defaultColor
        }
    }

    @Test
    fun viewsAndTextsTakeTheStoredDefaultColourOrFd7c34() {
        // Nothing is stored yet at this point, so both helpers use the fallback.
        assertEquals(rgb("fd7c34"), (View(ctx).setViewDefaultColor().background as ColorDrawable).color)
        assertEquals(rgb("fd7c34"), TextView(ctx).apply { setTvDefaultColor() }.currentTextColor)

        Preference.spSetString("oss-images-defColor", "1a2b3c")
        assertEquals(rgb("1a2b3c"), (View(ctx).setViewDefaultColor().background as ColorDrawable).color)
        assertEquals(rgb("1a2b3c"), TextView(ctx).apply { setTvDefaultColor() }.currentTextColor)
    }

    @Test
    fun selectorsPressWithThePressedColourAndRestOnTheDefault() {
        assertEquals(listOf(rgb("c96000"), rgb("fd7c34")), pressedAndDefault(View(ctx).apply { setDefLoginBtnSelector() }))

        Preference.spSetString("oss-images-defPColor", "112233")
        Preference.spSetString("oss-images-defColor", "445566")
        assertEquals(listOf(rgb("112233"), rgb("445566")), pressedAndDefault(View(ctx).apply { setDefLoginBtnSelector() }))
        // The pressed colour comes from the argument, while the default colour is still read from
        // the stored defColor.
        assertEquals(listOf(rgb("778899"), rgb("445566")), pressedAndDefault(View(ctx).setDefaultColorSelector("778899")))
    }
}
