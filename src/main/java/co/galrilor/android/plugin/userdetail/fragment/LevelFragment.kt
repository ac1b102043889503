/*
 * Shows the user's level page: a header image, progress from the current to the next level, up to
 * three upgrade reward rows and the first two tasks, with taps that open detail screens.
 * setPresenter keeps the presenter and asks it for grade data at once. Results come back through
 * refreshPersonalGrade, while notData and dismissLoading hide the level section through the host
 * activity. The levelModel field is shared between refreshPersonalGrade and the click handlers, so
 * taps on rules or tasks do nothing until data has arrived.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import co.galrilor.adapter.recycler.base.OnItemClickListener
import co.galrilor.android.commonlib.widget.CircleImageView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.activity.GradeRewardActivity
import co.galrilor.android.plugin.userdetail.activity.LevelDetailAndRuleActivity
import co.galrilor.android.plugin.userdetail.activity.LevelTaskActivity
import co.galrilor.android.plugin.userdetail.activity.PersonalAndLevelActivity
import co.galrilor.android.plugin.userdetail.adapter.LevelTaskAdapter
import co.galrilor.android.plugin.userdetail.model.LevelModel
import co.galrilor.android.plugin.userdetail.presenter.LevelPresenter
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.android.plugin.userdetail.utils.GlideImageLoader
import co.galrilor.android.plugin.userdetail.utils.*
import co.galrilor.android.plugin.userdetail.utils.UserCommUtils
import co.galrilor.ui.tocleanmvp.base.BaseMvpFragment

import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.sdk.binder.ICache

import java.util.Collections

class LevelFragment : BaseMvpFragment<MeContract.LevelPresenter>(), MeContract.LevelView {

    /**
     * These view fields stay null until assignViews runs, and every write uses ?. so a view that
     * is still null is skipped.
     */
    private var img_head: CircleImageView? = null
    private var tv_username: TextView? = null

    private var mTvLevel: TextView? = null
    private var grow_level: TextView? = null
    private var next_level_leave: TextView? = null
    private var curr_level: TextView? = null
    private var level_pg: ProgressBar? = null
    private var level_pg_tv: TextView? = null
    private var next_level: TextView? = null

    //当前数据对象
    private var levelModel: LevelModel? = null

    //规则
    private var mRLRules: RelativeLayout? = null
    /**
     * Three fixed name/value rows for upgrade rewards, filled by handlerRiseList by the bean's
     * stor value 1, 2 or 3.
     */
    private var mTvRiseName1: TextView? = null
    private var mTvRiseValue1: TextView? = null
    private var mTvRiseName2: TextView? = null
    private var mTvRiseValue2: TextView? = null
    private var mTvRiseName3: TextView? = null
    private var mTvRiseValue3: TextView? = null

    //规则风采
    private var mRLRisk: RelativeLayout? = null

    //任务
    private var mRLTask: RelativeLayout? = null
    private var checkAll: TextView? = null
    private var mRecyViewTask: RecyclerView? = null

    /**
     * Must run before any data is shown; initView calls it first, so later refreshes have views to
     * write into.
     */
    private fun assignViews() {
        img_head = findView<CircleImageView>(R.id.img_head)
        tv_username = findView<TextView>(R.id.tv_username)
        mTvLevel = findView<TextView>(R.id.mTvLevel)
        grow_level = findView<TextView>(R.id.grow_level)
        next_level_leave = findView<TextView>(R.id.next_level_leave)
        curr_level = findView<TextView>(R.id.curr_level)
        level_pg = findView<ProgressBar>(R.id.level_pg)
        level_pg_tv = findView<TextView>(R.id.level_pg_tv)
        next_level = findView<TextView>(R.id.next_level)

        mRLRules = findView<RelativeLayout>(R.id.mRLRules)
        mTvRiseName1 = findView<TextView>(R.id.mTvRiseName1)
        mTvRiseValue1 = findView<TextView>(R.id.mTvRiseValue1)
        mTvRiseName2 = findView<TextView>(R.id.mTvRiseName2)
        mTvRiseValue2 = findView<TextView>(R.id.mTvRiseValue2)
        mTvRiseName3 = findView<TextView>(R.id.mTvRiseName3)
        mTvRiseValue3 = findView<TextView>(R.id.mTvRiseValue3)

        mRLRisk = findView<RelativeLayout>(R.id.mRLRisk)

        mRLTask = findView<RelativeLayout>(R.id.mRLTask)
        checkAll = findView<TextView>(R.id.checkAll)
        mRecyViewTask = findView<RecyclerView>(R.id.mRecyViewTask)
    }

    /**
     * The created presenter is not kept here; the presenter field is only set in setPresenter.
     */
    override fun initPresenter() {
        LevelPresenter(this)
    }

    override fun initView() {
        assignViews()
        //load header
        var head_url = ""
        // The header URL is read from a cache binder exposed by another plugin; if no binder is
        // found, head_url stays empty and the default image is used.
        val binder = RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")
        if (binder != null) {
            // An empty default means a missing key also falls through to the default head image.
            head_url = ICache.Stub.asInterface(binder).getValue("User-head_icon", "")
        }
        if (!TextUtils.isEmpty(head_url)) {
            GlideImageLoader().displayImage(mActivity, head_url, img_head)
        } else {
            img_head?.setImageResource(R.mipmap.myself_head)
        }
    }

    /**
     * Keeps the model for the click handlers, then fills the header, progress, level labels,
     * reward rows and task list in that order.
     */
    override fun refreshPersonalGrade(levelModel: LevelModel) {
        this.levelModel = levelModel

        tv_username?.text = levelModel.username

        //progress bar
        var ratio: Int = ((levelModel.exp - levelModel.prevExp).toDouble() / (levelModel.nextExp - levelModel.prevExp).toDouble() * 100).toInt()
        // The ratio is the share of exp between prevExp and nextExp, truncated to an Int: with
        // prevExp 100, nextExp 300 and exp 250, it is 150 / 200 * 100 = 75, shown as "75%".
        setProgressBarProgress(ratio)
        level_pg_tv?.text = "" + ratio + "%"
        //levels
        mTvLevel?.text = "LV." + levelModel.vip
        // The remaining growth is nextExp minus exp, so the example above reads 50.
        var nextLevelDesStr = "距离下一级需要 " + (levelModel.nextExp - levelModel.exp) + " 成长值"
        grow_level?.text = "" + levelModel.exp
        next_level_leave?.text = nextLevelDesStr
        next_level_leave?.setTextColor(mActivity.resources.getColor(R.color.white))
        next_level?.text = "LV." + levelModel.nextVip
        // The next level label is made visible only once data has been shown.
        next_level?.visibility = View.VISIBLE
        curr_level?.text = "LV." + levelModel.prevVip
        //开始处理升级数据
        handlerRiseList(levelModel.rise_list)
        //开始处理任务数据
        handlerTaskList(levelModel.task_list)
    }

    /**
     * A null or empty list returns early, leaving whatever adapter the list already had.
     */
    private fun handlerTaskList(taskList: MutableList<LevelModel.TaskListBean>?) {
        if (taskList == null || taskList.isEmpty())
            return

        //只取2个
        var tempList = ArrayList<LevelModel.TaskListBean>()
        // Only the first two tasks, in list order, are shown here; the full list is reached
        // through the task section's click.
        if (taskList.size >= 2) {
            tempList.add(taskList[0])
            tempList.add(taskList[1])
        } else {
            tempList.addAll(taskList)
        }

        var manager = LinearLayoutManager(mActivity)
        mRecyViewTask?.layoutManager = manager
        // Each refresh builds a new adapter over a fresh copy, replacing the previous one.
        var adapter = LevelTaskAdapter(mActivity, tempList)
        mRecyViewTask?.adapter = adapter
        //行点击
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                // Positions outside the copied list are ignored.
                if(tempList == null || tempList.isEmpty() || position >= tempList.size){
                    return
                }
                var singleBean = tempList[position]
                // Only items whose status is 0 react to a tap; any other status returns without
                // action.
                if(singleBean.status != 0){
                    return
                }
                // The tag is matched against the TAG_ constants from utils, and each match calls
                // the matching click helper with the activity; an unmatched tag does nothing.
                if(singleBean.tag == TAG_SIGN){
                    clickSign(mActivity)
                }else if(singleBean.tag == TAG_REALNAME){
                    clickRealName(mActivity)
                }else if(singleBean.tag == TAG_PHONE){
                    clickBindPhone(mActivity)
                }else if(singleBean.tag == TAG_WECHAT){
                    clickBindWX(mActivity)
                }else if(singleBean.tag == TAG_QQ){
                    clickBindQQ(mActivity)
                }else if(singleBean.tag == TAG_EMAIL){
                    clickBindMail(mActivity)
                }else if(singleBean.tag == TAG_QUESTION){
                    clickSecurity(mActivity)
                }else if(singleBean.tag == TAG_BANK){
                    clickBindBankList(mActivity)
                }
            }
        })
    }

    /**
     * The model's own list is sorted in place by RiseListBean's natural order. Each bean is routed
     * to a row by stor; values other than 1 to 3 are skipped, and a later bean with the same stor
     * overwrites an earlier one.
     */
    private fun handlerRiseList(riseList: MutableList<LevelModel.RiseListBean>?) {
        if (riseList == null || riseList.isEmpty())
            return

        Collections.sort(riseList)
        for (riseBean in riseList) {
            when (riseBean.stor) {
                1 -> {
                    mTvRiseName1?.text = riseBean.info
                    mTvRiseValue1?.text = "" + riseBean.reward
                }
                2 -> {
                    mTvRiseName2?.text = riseBean.info
                    mTvRiseValue2?.text = "" + riseBean.reward
                }
                3 -> {
                    mTvRiseName3?.text = riseBean.info
                    mTvRiseValue3?.text = "" + riseBean.reward
                }
            }
        }
    }

    /**
     * Reloads the head image from UserCommUtils rather than from the binder cache used in
     * initView.
     */
    fun changeGradeIcon() {
        GlideImageLoader().displayImage(mActivity, UserCommUtils.getUserValue("User-head_icon"), img_head)
    }

    /****************************************** 初始化点击事件 start********************************************/
    override fun initEvents() {
        super.initEvents()

        //规则
        mRLRules?.setOnClickListener {
            // Any exception is swallowed, so a failed launch leaves the screen unchanged.
            try {
                if (levelModel == null)
                    return@setOnClickListener
                var intent = Intent(mActivity, LevelDetailAndRuleActivity::class.java)
                // The whole model is passed as JSON under "levelJson" for the rule screen to read
                // back.
                intent.putExtra("levelJson", Gson().toJson(levelModel))
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        //规则风采
        mRLRisk?.setOnClickListener {
            // Opens the reward screen without any data, so it works even before the model has
            // loaded.
            var intent = Intent(mActivity, GradeRewardActivity::class.java)
            startActivity(intent)
        }

        //任务
        mRLTask?.setOnClickListener {
            try {
                // The task screen opens only when the model has a non-empty task list, and it gets
                // the whole model under "levelJson".
                if (levelModel == null || levelModel?.task_list == null || levelModel?.task_list!!.isEmpty())
                    return@setOnClickListener
                var intent = Intent(mActivity, LevelTaskActivity::class.java)
                intent.putExtra("levelJson", Gson().toJson(levelModel))
                startActivity(intent)
            } catch (e: Exception) {
            }

        }
    }
    /****************************************** 初始化点击事件 end********************************************/


    private fun setProgressBarProgress(progress: Int) {
        // The value is written as is; ProgressBar clamps it to the bar's own range.
        level_pg?.progress = progress
    }

    /**
     * Reports the view as inactive once the host activity is finishing.
     */
    override fun isActive(): Boolean {
        return !mActivity.isFinishing
    }

    override fun notData() {
        hideLevel()
    }

    /**
     * Only hides the level section when the host is PersonalAndLevelActivity and is not finishing;
     * any other host gets no change.
     */
    private fun hideLevel() {
        if (mActivity != null && !mActivity.isFinishing) {
            if (mActivity is PersonalAndLevelActivity) {
                (mActivity as PersonalAndLevelActivity).setLevelNotDataShow()
            }
        }
    }

    /**
     * checkNotNull throws IllegalStateException for a null presenter. The grade request starts
     * right after the presenter is stored, so data loading begins as soon as it is set.
     */
    override fun setPresenter(presenter: MeContract.LevelPresenter?) {
        this.presenter = checkNotNull(presenter)
        this.presenter.getPersonalGrade()
    }

    override fun getLayoutResouceId(): Int {
        return R.layout.fragment_level
    }

    /**
     * The param is not used; ending the loading state hides the level section the same way notData
     * does.
     */
    override fun dismissLoading(param: String) {

        hideLevel()
    }


}
