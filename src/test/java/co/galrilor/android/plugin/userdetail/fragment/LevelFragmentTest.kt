/*
 * Tests the level tab and holds top-level helpers that the other fragment tests share. The helpers
 * open the level tab, wait for its head image, read texts, direct children and the title, and open
 * the screen a level-tab row starts. fakeServer answers from a loopback HttpServer with canned
 * JSON and points the app's main URL cache entry at it; the full-data test uses the ApiServer from
 * startApiServer instead. The tests check the head, grade, progress, rewards and task rows. They
 * also check that an error reply or a reply with no data leaves only the personal page.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.activity.PersonalAndLevelActivity
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.shownTexts
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.android.test.login.LoginUtil
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

internal fun openLevelTab(): PersonalAndLevelActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), PersonalAndLevelActivity::class.java).putExtra("IS_LEVEL", true)
    return Robolectric.buildActivity(PersonalAndLevelActivity::class.java, intent).setup().get()
}

/** The level tab's head shows a loaded image, not the default head, within the settle time. */
internal fun levelHeadLoaded(a: PersonalAndLevelActivity): Boolean {
    // Of the pager's children, the one containing mTvLevel is taken as the level page; single()
    // fails unless exactly one child matches.
    val head = rows(a, R.id.personalViewPager).single { it.findViewById<View>(R.id.mTvLevel) != null }.findViewById<ImageView>(R.id.img_head)
    // The head counts as loaded once its drawable was not created from the default head resource;
    // a null drawable counts as not loaded.
    return settle({ head.drawable?.let { shadowOf(it).createdFromResId != R.mipmap.myself_head } == true })
}

internal fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/**
 * Lists only the direct children of the view group, in order.
 */
internal fun rows(a: Activity, id: Int) = a.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }

/** Class name of the screen the last tap started, or null. */
internal fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

/** The title bar's title text (TitleBar's third child). */
internal fun title(a: Activity, bar: Int = R.id.mTitleBar) =
    (a.findViewById<ViewGroup>(bar).getChildAt(2) as TextView).let { if (it.isShown) it.text.toString() else null }

/** Opens the level tab, waits for its data, taps the row and opens the screen that the tap starts. */
internal fun <T : Activity> openFromLevelTab(rowId: Int, cls: Class<T>): T {
    val level = openLevelTab()
    // Two task rows mean the level data has arrived, so the tap happens on a filled tab.
    assertTrue(settle({ rows(level, R.id.mRecyViewTask).size == 2 }))
    level.findViewById<View>(rowId).performClick()
    // Robolectric's nextStartedActivity removes the intent from the queue, so each read sees the
    // next started screen.
    val intent = shadowOf(level).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** A loopback server answering /request/<ac> with replies[ac], any other call with msg 0 and no data. */
internal fun fakeServer(vararg replies: Pair<String, String>): HttpServer {
    // Port 0 lets the system pick a free port, which is read back from server.address below.
    val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    server.createContext("/") { ex ->
        ex.requestBody.readBytes()
        // The last path segment is looked up as the ac name, so /request/GetUserEventRiseInfo
        // selects the reply given for "GetUserEventRiseInfo"; an unlisted ac gets msg 0 with null
        // data.
        val body = (replies.toMap()[ex.requestURI.path.substringAfterLast('/')] ?: """{"msg":0,"param":"","data":null}""").toByteArray()
        // The length is taken from the bytes, not the string, because the Chinese texts take
        // several bytes each in UTF-8.
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.write(body)
        ex.close()
    }
    server.start()
    // Requests go to this server only if the URL is cached before the screen under test is opened.
    LoginUtil.setCacheValue("Url-url-main", "http://127.0.0.1:${server.address.port}")
    return server
}

@RunWith(RobolectricTestRunner::class)
class LevelFragmentTest {
    @Test
    fun levelTabShowsTheHeadGradeRewardsAndTwoTasksWhoseRowsOpenTheirScreens() {
        val server = startApiServer()
        // A 64x64 JPEG is encoded in memory and served, and its URL is cached as the user's head
        // icon for the level tab to load.
        server.images["head.jpg"] = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        LoginUtil.setCacheValue("User-head_icon", server.imageUrl("head.jpg"))
        val a = openLevelTab()
        assertTrue(levelHeadLoaded(a))
        assertTrue(settle({ rows(a, R.id.mRecyViewTask).size == 2 }))
        val ids = listOf(R.id.tv_username, R.id.mTvLevel, R.id.grow_level, R.id.next_level_leave, R.id.curr_level,
            R.id.next_level, R.id.level_pg_tv, R.id.mTvRiseName1, R.id.mTvRiseValue1, R.id.mTvRiseName2,
            R.id.mTvRiseValue2, R.id.mTvRiseName3, R.id.mTvRiseValue3)
        // exp 1530 between LV.2 (1000) and LV.3 (5000): 530 / 4000 = 13%; rewards are LV.3's
        assertEquals(listOf("tester01", "LV.2", "1530", "距离下一级需要 3470 成长值", "LV.2", "LV.3", "13%",
            "等级礼金", "58", "周俸禄", "10", "月俸禄", "28"), ids.map { text(a, it) })
        // The bar's integer progress matches the 13% shown in the text.
        assertEquals(13, a.findViewById<ProgressBar>(R.id.level_pg).progress)
        assertEquals(listOf("每日签到", "+10 成长值", "未完成", "实名认证", "+50 成长值", "未完成"),
            shownTexts(a.findViewById(R.id.mRecyViewTask)))

        // Each task row starts its own screen in another plugin package.
        rows(a, R.id.mRecyViewTask)[0].performClick()
        assertEquals("co.galrilor.android.plugin.sign.activity.SignActivity", started(a))
        rows(a, R.id.mRecyViewTask)[1].performClick()
        assertEquals("co.galrilor.android.plugin.safecenter.activity.UpdateRealNameActivity", started(a))
        server.stop()
    }

    @Test
    fun anErrorOrNoDataLeavesOnlyThePersonalPageTitledPersonalInfo() {
        // Two cases: a reply with msg 1 and a param, and fakeServer's default reply of msg 0 with
        // null data.
        for (server in listOf({ fakeServer("GetUserEventRiseInfo" to """{"msg":1,"param":"等级维护中","data":null}""") },
                { fakeServer() })) {
            val s = server()
            val a = openLevelTab()
            val pager = a.findViewById<ViewPager>(R.id.personalViewPager)
            // The level page is dropped from the pager, leaving the single personal page.
            assertTrue(settle({ pager.adapter!!.count == 1 }))
            assertEquals("个人信息", title(a, R.id.appTitleBar))
            val shown = shownTexts(a.window.decorView)
            assertTrue("昵称 >" in shown)
            assertFalse("等级" in shown)
            // stop(0) closes the server at once, before the next case starts a new one.
            s.stop(0)
        }
    }
}
