/*
 * Checks LevelTaskActivity's task list, opened from the level tab. Every task from the server is
 * shown as title, growth reward and status, and a tap on an open task starts that task's screen in
 * the sign or safe-center plug-in. Done tasks start nothing, and for a test-2 account the sign
 * task shows a toast instead.
 */
package co.galrilor.android.plugin.userdetail.activity

import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.fragment.openFromLevelTab
import co.galrilor.android.plugin.userdetail.fragment.rows
import co.galrilor.android.plugin.userdetail.fragment.started
import co.galrilor.android.plugin.userdetail.shownTexts
import co.galrilor.android.plugin.userdetail.startApiServer
import co.galrilor.android.test.login.LoginUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelTaskActivityTest {
    /**
     * Package prefix of the safe-center screens that the tasks open.
     */
    private val safe = "co.galrilor.android.plugin.safecenter.activity."

    @Test
    fun taskRowListsEveryTaskAndEachOpenTaskOpensItsOwnScreen() {
        val server = startApiServer()
        // Empty phone and email leave the bind-phone and bind-mail tasks open, so every row starts
        // a screen.
        server.account.phone = ""
        server.account.email = ""
        val a = openFromLevelTab(R.id.mRLTask, LevelTaskActivity::class.java)
        assertEquals(server.tasks.flatMap { listOf(it.title, "+${it.addexp} 成长值", "未完成") },
            shownTexts(a.findViewById(R.id.mRecyViewTask)))
        assertEquals(listOf("co.galrilor.android.plugin.sign.activity.SignActivity", safe + "UpdateRealNameActivity",
            safe + "BindPhoneActivity", safe + "BindWXActivity", safe + "BindQQActivity", safe + "BindMailActivity",
            safe + "SecurityActivity", safe + "BindBankActivity"),
            rows(a, R.id.mRecyViewTask).map { it.performClick(); started(a) })
        server.stop()
    }

    @Test
    fun doneTasksAndSignForATrialUserOpenNothing() {
        val server = startApiServer()
        server.account.test = 2
        // Set both on the server account and in the cached User-test value.
        LoginUtil.setCacheValue("User-test", "${server.account.test}")
        val a = openFromLevelTab(R.id.mRLTask, LevelTaskActivity::class.java)
        val rows = rows(a, R.id.mRecyViewTask)
        // With the seeded phone the bind-phone row is done: tapping it neither starts a screen nor
        // shows a toast.
        assertEquals(listOf("绑定手机", "+200 成长值", "已完成"), shownTexts(rows[2]))
        rows[2].performClick()
        assertNull(started(a))
        assertNull(ShadowToast.getLatestToast())

        rows[0].performClick()
        assertNull(started(a))
        // The sign row shows this toast instead of opening SignActivity, while other open tasks,
        // such as real-name, still open.
        assertEquals("试玩用户无访问权限！", ShadowToast.getTextOfLatestToast())
        rows[1].performClick()
        assertEquals(safe + "UpdateRealNameActivity", started(a))
        server.stop()
    }
}
