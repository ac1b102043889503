/*
 * Shows a level-rule screen. initView builds a header list whose backing list is shared with
 * LevelRuleHeadAdapter, initDatas asks the presenter for data, and refreshRuleUI spreads the
 * returned LevelRuleModel over three areas. The head list is refilled in place, while the column
 * title row and the value table are rebuilt as fresh views on every refresh. Column titles decide
 * which field of each row lands in each cell, and both rows use the same weights so cells line up
 * under their titles.
 */
package co.galrilor.android.plugin.userdetail.fragment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Toast
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.adapter.LevelRuleHeadAdapter
import co.galrilor.android.plugin.userdetail.model.LevelRuleModel
import co.galrilor.android.plugin.userdetail.presenter.LevelRulePresenter
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.ui.tocleanmvp.base.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_level_rule.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class LevelRuleFragment : BaseMvpFragment<MeContract.LevelRulePresenter>(), MeContract.LevelRuleView {

	private var ruleHeadAdapter: LevelRuleHeadAdapter? = null

	override fun initPresenter() {
		LevelRulePresenter(this)
	}

	/**
	 * This is the same list instance handed to the adapter in initView, and it stays null before
	 * then, so a refresh arriving earlier leaves it untouched.
	 */
	private var levelRuleHeads: MutableList<String>? = null

	override fun refreshRuleUI(model: LevelRuleModel) {
		val titleInfo = model.titleInfo
		val addInfo = model.addInfo
		val paramInfo = model.paramInfo

		setRuleTitleData(addInfo)
		setTitleData(titleInfo)
		setShowTable(titleInfo, paramInfo)
	}


	/**
	 * A null or empty list keeps the previous head entries instead of clearing them.
	 */
	private fun setRuleTitleData(addInfo: MutableList<String>?) {
		if (null != addInfo && addInfo.isNotEmpty()) {
			levelRuleHeads?.clear()
			levelRuleHeads?.addAll(addInfo)
			ruleHeadAdapter?.notifyDataSetChanged()
		}
	}

	private fun setShowTable(titleInfo: MutableList<String>?, paramInfo: MutableList<LevelRuleModel.ParamInfoBean>?) {
		// The table is cleared first, so a null title or row list leaves it empty rather than
		// stale.
		mLLValueTable?.removeAllViews()
		if (null != paramInfo && null != titleInfo) {
			for (itemInfo in paramInfo) {
				// Pick the field of this row that belongs under each column title
				val showValueInfo: MutableList<String> = mutableListOf()
				for (item in titleInfo) {
					// Each title adds exactly one cell, and a title not matched below gets an
					// empty string, so a row always has as many cells as there are titles.
					when (item) {
						"头衔" -> showValueInfo.add(itemInfo.title)
						"周俸禄" -> showValueInfo.add(itemInfo.week_reward)
						"等级" -> showValueInfo.add("LV. ${itemInfo.vip}")
						"成长值" -> showValueInfo.add(getShowExpValue(itemInfo.exp))
						"月俸禄" -> showValueInfo.add(itemInfo.month_reward)
						"等级礼金" -> showValueInfo.add(itemInfo.level_reward)
						else -> showValueInfo.add("")
					}
				}

				mLLValueTable?.linearLayout {
					layoutParams = LinearLayout.LayoutParams(matchParent, dip(38))
					gravity = Gravity.CENTER
					backgroundResource = R.drawable.bg_button_line

					for (index in (0 until showValueInfo.size)) {
						val showValue = showValueInfo[index]
						textView {
							// The first column gets weight 0.7 and the rest get 1, matching
							// setTitleData so values sit under their titles.
							layoutParams = LinearLayout.LayoutParams(0, wrapContent, if (index == 0) 0.7f else 1f)
							gravity = Gravity.CENTER
							textColor = Color.parseColor("#565656")
							textSize = 16f
							text = showValue
						}
					}
				}
			}
		}
	}

	/**
	 * Values below 10000 pass through unchanged. Larger ones are shown in units of 10000 by
	 * integer division, so 25000 becomes 2.0万 and the remainder is dropped. A non-numeric string
	 * makes parseInt throw NumberFormatException.
	 */
	fun getShowExpValue(exp: String): String {
		if (exp.isEmpty()) return "--"
		val expValue = Integer.parseInt(exp)
		if (expValue < 10000) return exp
		return "${expValue / 10000}.0万"
	}

	private fun setTitleData(titleInfo: MutableList<String>?) {
		mLLRuleTitle.removeAllViews()
		if (null == titleInfo || titleInfo.isEmpty()) {
			return
		}
		for ((index, item) in titleInfo.withIndex()) {
			mLLRuleTitle.textView {
				layoutParams = LinearLayout.LayoutParams(0, wrapContent, if (index == 0) 0.7f else 1f)
				gravity = Gravity.CENTER
				textColor = Color.parseColor("#565656")
				textSize = 16f
				text = item
			}
		}
	}

	override fun initView() {
		super.initView()
		levelRuleHeads = mutableListOf()
		mRecyViewHead.layoutManager = LinearLayoutManager(mActivity)
		ruleHeadAdapter = LevelRuleHeadAdapter(mActivity, levelRuleHeads!!)
		mRecyViewHead.adapter = ruleHeadAdapter

	}

	override fun initDatas() {
		presenter.getRuleData()
	}

	override fun setPresenter(presenter: MeContract.LevelRulePresenter?) {
		// checkNotNull throws IllegalStateException when the presenter is null.
		this.presenter = checkNotNull(presenter)
	}

	override fun getLayoutResouceId(): Int = R.layout.fragment_level_rule

	override fun dismissLoading(param: String) {
		Toast.makeText(activity, "$param", Toast.LENGTH_SHORT).show()
	}

	/**
	 * Reports false once the hosting activity is finishing.
	 */
	override fun isActive(): Boolean = !mActivity.isFinishing
}
