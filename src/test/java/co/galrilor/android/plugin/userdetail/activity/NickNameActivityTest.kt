/*
 * Robolectric tests for the nickname editing screen, each run against its own ApiServer from
 * startApiServer and stopped after the test. personal() opens the personal screen and waits until
 * its nickname view matches the server account. nickName() builds the editor, either from a
 * default intent or from the intent the personal screen started. save() types into the field, taps
 * the title bar's save button and waits for the reply's toast. The tests follow the path from the
 * nickname row to a saved nickname, check how the input limits its length, and check that empty,
 * refused, logged-out and unreachable saves all close the loading dialog.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apistub.ApiServer
import co.galrilor.android.commonlib.title.TitleBar
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.settle
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.android.test.login.LoginUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NickNameActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh server with the
     * initial account.
     */
    private val server: ApiServer = startApiServer()

    @After fun stop() = server.stop()

    private fun personal(): PersonalAndLevelActivity {
        val a = Robolectric.buildActivity(PersonalAndLevelActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PersonalAndLevelActivity::class.java)).setup().get()
        // Waits for the account fetch, so callers see the loaded nickname rather than the layout's
        // initial text.
        assertTrue(settle({ a.nickname() == server.account.nickname }))
        return a
    }

    private fun PersonalAndLevelActivity.nickname() = findViewById<TextView>(R.id.tvNickName)!!.text.toString()

    private fun nickName(intent: Intent = Intent(RuntimeEnvironment.getApplication(), NickNameActivity::class.java)) =
        Robolectric.buildActivity(NickNameActivity::class.java, intent).setup().get()

    private val NickNameActivity.edit get() = findViewById<EditText>(R.id.mEditNickName)!!

    /** Types text, taps the title bar's save and returns the toast (after the reply). */
    private fun NickNameActivity.save(text: String): String? {
        // Without this reset, a toast from an earlier save would be returned as this save's reply.
        ShadowToast.reset()
        edit.setText(text)
        // The title bar's second child is taken as the save button, and the text check fails the
        // test if that child is something else.
        val right = (findViewById<TitleBar>(R.id.mTitleBar)!!.getChildAt(1) as TextView)
        assertEquals("保存", right.text.toString())
        right.performClick()
        // The wait's result is ignored on purpose: if no toast ever appears, null is returned and
        // the caller's assertion reports it.
        settle({ ShadowToast.getTextOfLatestToast() != null })
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun theNicknameRowOpensTheScreenThatSavesTheNickname() {
        val a = personal()
        a.findViewById<View>(R.id.mRLSetupNickname)!!.performClick()
        // The intent the row started is reused to build the editor, so the editor is tested with
        // what the row actually passes.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(NickNameActivity::class.java.name, started.component!!.className)
        val n = nickName(started)
        assertTrue(n.isActive())
        // The hint holds the account's current nickname.
        assertEquals("测试玩家", n.edit.hint.toString())
        assertEquals("修改成功!", n.save("新名字"))
        // A successful save must also close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("新名字", LoginUtil.getCacheValue("User-nickname"))
        assertEquals("新名字", server.account.nickname)
        // personal() asserts inside that a freshly opened personal screen now shows the new
        // nickname.
        personal()
    }

    @Test
    fun theInputWeighsChineseTwoAndKeepsAtMostTen() {
        // The limit is a weight of 10, with a Chinese character weighing 2 and a Latin letter 1:
        // six Chinese characters weigh 12 and are cut to five, and twelve letters are cut to ten.
        val e = nickName().edit
        e.setText("一二三四五六")
        assertEquals("一二三四五", e.text.toString())
        e.setText("abcdefghijkl")
        assertEquals("abcdefghij", e.text.toString())
        // Here 8 letters plus 中 plus 国 weigh 12, so 国 is dropped, leaving a weight of exactly 10.
        e.setText("abcdefgh中国")
        assertEquals("abcdefgh中", e.text.toString())
        // a selection replaced: only the rest of the text weighs
        e.setText("ab中中中中")
        // Replacing "ab" removes a weight of 2, leaving 中中中中 at 8, so only one 国 of the three
        // fits: the result is 国中中中中.
        e.text.replace(0, 2, "国国国")
        assertEquals("国中中中中", e.text.toString())
    }

    @Test
    fun emptyRefusedOrFailedSavesEndTheLoadingDialog() {
        val n = nickName()
        // An empty field and a field of blanks are refused with different messages.
        assertEquals("不能输入为空!", n.save(""))
        assertEquals("昵称不能为空", n.save("  "))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // With an expired token the save ends by starting the login screen instead of showing a
        // success toast.
        LoginUtil.setCacheValue("User-token", "expired")
        n.save("新名字")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!
        assertTrue(login.className.endsWith(".login.LoginActivity"))
        // With the server stopped the save can only fail, yet the dialog must still close and the
        // account keeps its first nickname.
        server.stop()
        n.save("新名字")
        assertTrue(settle({ !ShadowDialog.getLatestDialog().isShowing }))
        assertEquals("测试玩家", server.account.nickname)
    }
}
