/*
 * Shows a paged grade reward list with pull-to-refresh and load-more, driven by a presenter whose
 * callbacks update the view. setPresenter stores the presenter and at once requests page 0;
 * refresh resets page to 0 and load-more advances it before asking again. Results arrive in
 * refreshGradeUI, failures in dismissLoading and an empty page in notPersonMessage, and each of
 * these stops both refresh animations and hides the loading view. The adapter holds the same
 * gradeModels list that refreshGradeUI fills, so notifyDataSetChanged is enough to redraw it.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.LevelGradeAdapter
import co.galrilor.android.plugin.userdetail.model.LevelGradeModel
import co.galrilor.android.plugin.userdetail.presenter.GradeRePresenter
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.refresh.BxRefreshLayout
import co.galrilor.refresh.RefreshListenerAdapter
import co.galrilor.ui.tocleanmvp.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_grade.*

/**
 * Description:奖励
 */
class GradeRewardActivity : BaseMvpActivity<MeContract.GradePresenter>(), MeContract.GradeView {

    // Zero-based page index, sent to the presenter as a decimal string, so page 2 becomes "2".
    private var page = 0
    var gradeModels: MutableList<LevelGradeModel>? = null
    var levelGradeAdapter: LevelGradeAdapter? = null

    override fun isActive(): Boolean {
        return !isFinishing
    }

    override fun bindLayout(): Int {
        return R.layout.activity_grade
    }

    override fun initPresenter() {
        GradeRePresenter(this)
    }

    override fun setPresenter(presenter: MeContract.GradePresenter?) {
        // The first page is requested here, so loading waits until a presenter has been set.
        mPresenter = checkNotNull(presenter);
        mPresenter.getGradeData("" + page)
    }

    override fun initView(view: View?) {
        LoadingView.init(this)
        // The list must exist before the adapter is built, because the adapter is handed this very
        // instance.
        gradeModels = ArrayList()
        initRecyView()
        levelGradeAdapter = LevelGradeAdapter(this, gradeModels!!)
        mRecyViewGrade.adapter = levelGradeAdapter
        LoadingView.show()
    }

    private fun initRecyView() {
        val linearLayoutManager = object : LinearLayoutManager(this@GradeRewardActivity) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        mRecyViewGrade.layoutManager = linearLayoutManager
        mRecyViewGrade.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun refreshGradeUI(results: MutableList<LevelGradeModel>) {
        // Page 0 means a first load or a refresh, so old rows are replaced; later pages are
        // appended.
        if (page == 0) {
            this.gradeModels?.clear()
        }
        this.gradeModels!!.addAll(results)
        levelGradeAdapter!!.notifyDataSetChanged()

        refreshLayout.finishLoadMore();
        refreshLayout.finishRefreshing()
        LoadingView.dismiss()
    }

    override fun initEvent() {
        super.initEvent()

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: BxRefreshLayout?) {
                page = 0
                refreshLayout!!.setEnableLoadMore(true)//刷新允许上拉加载更多
                LoadingView.show()
                mPresenter.getGradeData("" + page)
            }

            override fun onLoadMore(refreshLayout: BxRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // page is advanced before the request; a failed load-more gives it back in
                // dismissLoading.
                page++
                mPresenter.getGradeData("" + page)
            }
        })
        mTitleBar.setOnLeftImageClick(View.OnClickListener {
            finish()
        })
    }

    /**
     * 失败情况下回调
     */
    override fun dismissLoading(param: String) {
        // Example: a load-more from page 1 sets page to 2; if it fails, page goes back to 1, so
        // the next load-more asks for page 2 again.
        if (page > 0) page--
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefreshing()
        LoadingView.dismiss()
        Toast.makeText(this, "" + param, Toast.LENGTH_SHORT).show()
    }


    /**
     * 没有更多数据可以加载
     */
    override fun notPersonMessage() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefreshing()
        // Load-more is switched off only when a later page comes back empty; an empty first page
        // leaves it on, and onRefresh turns it back on.
        if (page != 0) {
            refreshLayout.setEnableLoadMore(false)
        }
        LoadingView.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LoadingView.cancel()
    }

}
