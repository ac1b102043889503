/*
 * Shows a user's level screen: a header built from a LevelModel parsed from the activity intent's
 * "levelJson" extra, and two RecyclerView lists filled from a LevelDetailsModel that the presenter
 * delivers. initView shows the LoadingView, then builds a LevelDetailPresenter whose setPresenter
 * callback here keeps it and requests the data. The request ends in refreshDetailUI or
 * dismissLoading, and each of them dismisses the loader.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.LevelDetails1Adapter
import co.galrilor.android.plugin.userdetail.adapter.LevelDetails2Adapter
import co.galrilor.android.plugin.userdetail.model.LevelDetailsModel
import co.galrilor.android.plugin.userdetail.model.LevelModel
import co.galrilor.android.plugin.userdetail.presenter.LevelDetailPresenter
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.ui.tocleanmvp.base.BaseMvpFragment

import com.google.gson.Gson

class LevelDetailsFragment : BaseMvpFragment<MeContract.LevelDetailPresenter>(), MeContract.LevelDetailView {
    override fun setPresenter(presenter: MeContract.LevelDetailPresenter?) {
        // checkNotNull throws IllegalStateException on a null presenter and smart-casts it for the
        // request that follows.
        this.presenter = checkNotNull(presenter)
        presenter.getDetailData()
    }

    override fun getLayoutResouceId(): Int = R.layout.fragment_level_detail

    override fun initPresenter() {

    }

    override fun refreshDetailUI(levelModel: LevelDetailsModel) {
        // A null or empty list leaves that RecyclerView without an adapter, so it stays blank.
        if (levelModel.exp_sum?.isNotEmpty() == true) {
            val adapter = LevelDetails1Adapter(mActivity, levelModel.exp_sum!!, 1)
            view!!.findViewById<RecyclerView>(R.id.mRecyViewStatistics).adapter = adapter
        }
        if (levelModel.exp_list?.isNotEmpty() == true) {
            val adapter = LevelDetails2Adapter(mActivity, levelModel.exp_list!!, 2)
            view!!.findViewById<RecyclerView>(R.id.mRecyViewDetails).adapter = adapter
        }
        // This runs even when both lists are empty, so the loader does not stay up after a
        // response.
        LoadingView.dismiss()
    }

    override fun initView() {
        super.initView()
        // init must come before show; both are called on LoadingView itself, so dismiss and cancel
        // elsewhere act on the same loader.
        LoadingView.init(mActivity)
        LoadingView.show()
        // The presenter is created after LoadingView.show(). Its constructor calls setPresenter,
        // which starts the data request.
        LevelDetailPresenter(this)
        handlerHeadUI()
        var statisticsLayoutManager = object : LinearLayoutManager(mActivity) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        var detailsLayoutManager = object : LinearLayoutManager(mActivity) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        view!!.findViewById<RecyclerView>(R.id.mRecyViewStatistics).layoutManager = statisticsLayoutManager
        view!!.findViewById<RecyclerView>(R.id.mRecyViewDetails).layoutManager = detailsLayoutManager

        view!!.findViewById<RecyclerView>(R.id.mRecyViewStatistics).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.mRecyViewStatistics).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.mRecyViewDetails).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.mRecyViewDetails).isNestedScrollingEnabled = false

        view!!.findViewById<RecyclerView>(R.id.mRecyViewStatistics)
                .addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.mRecyViewDetails)
                .addItemDecoration(DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL))

    }

    private fun handlerHeadUI() {
        // Any exception, such as malformed JSON or a missing view hit by a !! in
        // refreshPersonalGrade, is swallowed, and the header keeps its layout defaults.
        try {
            val intent = mActivity.intent
            if (intent != null) {
                val levelJson = intent.getStringExtra("levelJson")
                if (!levelJson.isNullOrEmpty()) {
                    val levelModel = Gson().fromJson<LevelModel>(levelJson, LevelModel::class.java)
                    if (levelModel != null) {
                        refreshPersonalGrade(levelModel)
                    }
                }
            }
        }catch (e:Exception){

        }
    }

    /****刷新个人等级 */
    fun refreshPersonalGrade(levelModel: LevelModel) {
        if (view!!.findViewById<TextView>(R.id.tv_username) != null) {
            view!!.findViewById<TextView>(R.id.tv_username)!!.text = levelModel.username
        }

        // Progress is the share of the current level's span already earned: prevExp 100, nextExp
        // 300 and exp 150 give growth 50, then 50 / 200 * 100 = 25.0, shown as 25. Equal prevExp
        // and nextExp divide by zero in floating point; toInt clamps an infinite result to the Int
        // range and turns NaN into 0.
        val growth = levelModel.exp - levelModel.prevExp
        val percent = growth.toDouble() / (levelModel.nextExp - levelModel.prevExp) * 100
        val progress = percent.toInt()


        //进度条
        setProgressBarProgress(progress)
        //等级经验进度百分比文字
        if (view!!.findViewById<TextView>(R.id.level_pg_tv) != null) {
            view!!.findViewById<TextView>(R.id.level_pg_tv)!!.text = progress.toString() + "%"
        }

        // Unlike the two checked views above, these findViewById results are forced with !!, so a
        // layout lacking any of these ids throws.
        view!!.findViewById<TextView>(R.id.mTvLevel)!!.text = "LV." + "${levelModel.vip}"



        // Remaining growth is nextExp - exp, which is 150 in the example above.
        val leave = "距离下一级需要 ${levelModel.nextExp - levelModel.exp} 成长值"
        view!!.findViewById<TextView>(R.id.grow_level)!!.text = "${levelModel.exp}"
        view!!.findViewById<TextView>(R.id.next_level_leave)!!.text = leave
        view!!.findViewById<TextView>(R.id.next_level_leave)!!.setTextColor(mActivity.resources.getColor(R.color.white))
        view!!.findViewById<TextView>(R.id.next_level)!!.text = "LV." + "${levelModel.nextVip}"
        view!!.findViewById<TextView>(R.id.next_level)!!.visibility = View.VISIBLE
        // The left label shows prevVip and the right label shows nextVip, bracketing the bar;
        // mTvLevel shows vip.
        view!!.findViewById<TextView>(R.id.curr_level)!!.text = "LV." + "${levelModel.prevVip}"
    }

    /****设置进度条进度 */
    private fun setProgressBarProgress(progress: Int) {
        if (view!!.findViewById<ProgressBar>(R.id.level_pg) != null) {

            // ProgressBar.setProgress clamps the value to the bar's range.
            view!!.findViewById<ProgressBar>(R.id.level_pg)!!.progress = progress

        }

    }

    override fun dismissLoading(param: String) {
        LoadingView.dismiss()
        Toast.makeText(activity, param + "", Toast.LENGTH_SHORT).show()
    }

    override fun isActive(): Boolean {
        // Returns false once the host activity is finishing.
        return !mActivity.isFinishing
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers destruction before either refreshDetailUI or dismissLoading was reached.
        LoadingView.cancel()
    }

}
