/*
 * Hosts a two-page pager for growth details and rules, with two tab buttons above it. Swiping
 * fires onPageSelected, and tapping a tab sets the pager's current item. Both paths call
 * setSelectStyle, which highlights the matching tab and sets the title.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View

import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.DetailsRulePageAdapter
import co.galrilor.ui.tocleanmvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_level_deta_rule.*

/**
 * 成长体系明细和规则
 */
class LevelDetailAndRuleActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_level_deta_rule
    }

    override fun initView(view: View?) {
        pageAdapter = DetailsRulePageAdapter(supportFragmentManager)
        mVPLevelDetail.adapter = pageAdapter
    }

    override fun initEvent() {
        super.initEvent()

        mVPLevelDetail.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setSelectStyle(position)
            }

        })

        //明细
        mLLDetail.setOnClickListener {
            mVPLevelDetail.currentItem = 0
            // Called directly because setting the item that is already shown does not trigger
            // onPageSelected.
            setSelectStyle(0)

        }
        //规则
        mLLRule.setOnClickListener {
            mVPLevelDetail.currentItem = 1
            setSelectStyle(1)
        }

        mTitleBar.setOnLeftImageClick(View.OnClickListener {
            finish()
        })
    }

    private var pageAdapter: DetailsRulePageAdapter? = null

    // Both tabs are first reset to their unselected image and black text, and then only the tab at
    // position is highlighted; a position other than 0 or 1 leaves both unselected and the title
    // unchanged.
    fun setSelectStyle(position: Int) {
        mImgDetail.setImageResource(R.mipmap.level_deta_nosel)
        mTvDetail.setTextColor(Color.parseColor("#000000"))

        mImgRule.setImageResource(R.mipmap.level_rule_nosel)
        mTvRule.setTextColor(Color.parseColor("#000000"))
        when (position) {
            //明细
            0 -> {
                mImgDetail.setImageResource(R.mipmap.level_deta_sel)
                mTvDetail.setTextColor(Color.parseColor("#FFE1393B"))
                mTitleBar.setTitleText("成长明细")
            }
            //规则
            1 -> {
                mImgRule.setImageResource(R.mipmap.level_rule_sel)
                mTvRule.setTextColor(Color.parseColor("#FFE1393B"))
                mTitleBar.setTitleText("规则")
            }
        }
    }
}
