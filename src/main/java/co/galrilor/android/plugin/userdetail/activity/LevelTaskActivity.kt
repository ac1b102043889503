/*
 * Shows the level tasks carried in the launching intent as a list and sends taps on pending tasks
 * to the matching action. initView first calls handlerIntent, which reads the "levelJson" extra,
 * parses it with Gson into a LevelModel and passes its task_list to handlerTaskList. That method
 * attaches a LinearLayoutManager and a LevelTaskAdapter to mRecyViewTask and installs the item
 * click listener. The title bar's left image closes the screen.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import co.galrilor.adapter.recycler.base.OnItemClickListener
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.LevelTaskAdapter
import co.galrilor.android.plugin.userdetail.model.LevelModel
import co.galrilor.android.plugin.userdetail.utils.TAG_BANK
import co.galrilor.android.plugin.userdetail.utils.TAG_EMAIL
import co.galrilor.android.plugin.userdetail.utils.TAG_PHONE
import co.galrilor.android.plugin.userdetail.utils.TAG_QQ
import co.galrilor.android.plugin.userdetail.utils.TAG_QUESTION
import co.galrilor.android.plugin.userdetail.utils.TAG_REALNAME
import co.galrilor.android.plugin.userdetail.utils.TAG_SIGN
import co.galrilor.android.plugin.userdetail.utils.TAG_WECHAT
import co.galrilor.android.plugin.userdetail.utils.clickBindBankList
import co.galrilor.android.plugin.userdetail.utils.clickBindMail
import co.galrilor.android.plugin.userdetail.utils.clickBindPhone
import co.galrilor.android.plugin.userdetail.utils.clickBindQQ
import co.galrilor.android.plugin.userdetail.utils.clickBindWX
import co.galrilor.android.plugin.userdetail.utils.clickRealName
import co.galrilor.android.plugin.userdetail.utils.clickSecurity
import co.galrilor.android.plugin.userdetail.utils.clickSign
import co.galrilor.ui.tocleanmvp.base.BaseActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_task.*

/**
 * 等级任务详情
 *
 */
class LevelTaskActivity : BaseActivity() {
    /**
     * view
     *
     * @param view View
     */
    override fun initView(view: View?) {
        // Runs before the title bar is set up. If the extra is missing, empty or cannot be parsed,
        // no adapter is attached and the list stays empty.
        handlerIntent()
        mTitleBar.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

    }

    private fun handlerIntent() {
        // Any exception from reading or parsing the JSON is caught and dropped, so a malformed
        // extra leaves the screen without tasks instead of ending the activity.
        try {
            val intent = this@LevelTaskActivity.intent
            if (intent != null) {
                val levelJson = intent.getStringExtra("levelJson")
                // isNullOrEmpty covers both a missing extra and an empty string, so Gson is only
                // called when there is some text to parse.
                if (!levelJson.isNullOrEmpty()) {
                    val levelModel = Gson().fromJson<LevelModel>(levelJson, LevelModel::class.java)
                    if (levelModel != null) {
                        handlerTaskList(levelModel.task_list)
                    }
                }

            }

        } catch (e: Exception) {

        }
    }

    private fun handlerTaskList(task_list: List<LevelModel.TaskListBean>?) {
        // A null or empty list returns before any layout manager or adapter is attached to
        // mRecyViewTask.
        if (task_list == null || task_list.isEmpty()) {
            return
        }
        val mLayoutManager = LinearLayoutManager(this@LevelTaskActivity)
        mRecyViewTask.layoutManager = mLayoutManager
        var taskAdapter = LevelTaskAdapter(this@LevelTaskActivity, task_list)
        mRecyViewTask.adapter = taskAdapter
        // The listener closes over task_list, so the position it receives indexes the same list
        // the adapter was built with.
        taskAdapter.setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Guards against a position outside the list; for example, position 3 in a
                // three-item list returns here.
                if (task_list == null || task_list.isEmpty() || position >= task_list.size) {
                    return
                }
                val task = task_list[position]
                // Only tasks whose status is 0 react to a tap; any other status ends the handler.
                if (task.status != 0) {
                    return
                }
                val tag = task.tag
                // The tag is compared with each TAG_ constant in turn, and the first match calls
                // its click helper with this activity. A tag that matches none of them does
                // nothing.
                if (tag == TAG_SIGN) clickSign(this@LevelTaskActivity)
                else if (tag == TAG_REALNAME) clickRealName(this@LevelTaskActivity)
                else if (tag == TAG_PHONE) clickBindPhone(this@LevelTaskActivity)
                else if (tag == TAG_WECHAT) clickBindWX(this@LevelTaskActivity)
                else if (tag == TAG_QQ) clickBindQQ(this@LevelTaskActivity)
                else if (tag == TAG_EMAIL) clickBindMail(this@LevelTaskActivity)
                else if (tag == TAG_QUESTION) clickSecurity(this@LevelTaskActivity)
                else if (tag == TAG_BANK) clickBindBankList(this@LevelTaskActivity)
            }

        })

    }

    /**
     * 布局文件
     *
     * @return Int
     */
    override fun bindLayout(): Int = R.layout.activity_task

}
