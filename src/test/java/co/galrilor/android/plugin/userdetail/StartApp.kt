package co.galrilor.android.plugin.userdetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import co.galrilor.android.plugin.userdetail.activity.PersonalAndLevelActivity
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: does the plug-in host's part only. It starts the API server stand-in on a free
 * loopback port, seeds the cache as the host and the login plug-in would (startApiServer), opens
 * PersonalAndLevelActivity through the manifest (so App runs), lets it settle, saves the screen as
 * a PNG under target/start/ and prints the texts shown. -Dlevel=true opens the level tab.
 * Run: mvn -B -ntp test -Dtest=StartApp [-Dlevel=true]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // Read from a system property so the run command can choose the tab.
        val level = System.getProperty("level") == "true"
        val server = startApiServer()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalAndLevelActivity::class.java)
            .putExtra("IS_LEVEL", level)
        // setup drives create, start and resume, so the views exist and the first requests are
        // sent.
        val activity = Robolectric.buildActivity(PersonalAndLevelActivity::class.java, intent).setup().get()
        // Runs the looper for a fixed 3 s with no condition, so the replies have time to arrive.
        settle(millis = 3000)
        // Stopped before drawing, so the screen shows only what loaded within those 3 s.
        server.stop()
        val decor = activity.window.decorView
        // Sized to the decor view as laid out from the qualifiers, e.g. 360 x 640 dp at xhdpi's 2x
        // is 720 x 1280 px.
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes this draw real pixels.
        decor.draw(Canvas(bmp))
        val out = File("target/start", if (level) "level.png" else "personal.png")
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 is ignored.
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START screen saved: ${out.absolutePath} (${bmp.width}x${bmp.height})")
        println("START texts shown: " + shownTexts(decor).joinToString(" | "))
    }
}
