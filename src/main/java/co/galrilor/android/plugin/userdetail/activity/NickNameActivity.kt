/*
 * Lets the user enter a new nickname and submits it through the presenter. initPresenter
 * constructs a NickNamePresenter with this view, and setPresenter, when called, stores the
 * non-null presenter in mPresenter. initView shows the current local nickname as a hint and
 * installs an input filter that caps the weighted length at 10: characters passing isChinese count
 * 2 and all others count 1. Tapping the right title text sends a non-empty name and shows
 * LoadingView, which refreshNickNameView and dismissLoading hide after showing a toast.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.conf.setViewDefaultColor
import co.galrilor.android.plugin.userdetail.presenter.MeContract
import co.galrilor.android.plugin.userdetail.presenter.NickNamePresenter
import co.galrilor.android.plugin.userdetail.utils.UserCommUtils
import co.galrilor.ui.tocleanmvp.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_nickname.*

/**
 * 设置昵称
 *
 */
class NickNameActivity : BaseMvpActivity<MeContract.NickNamePresenter>(), MeContract.NickNameView {

    /**
     * presenter
     */
    override fun initPresenter() {
        // The constructed instance is not stored here; mPresenter is assigned in setPresenter.
        NickNamePresenter(this)
    }

    /**
     * view
     *
     * @param view View
     */
    override fun initView(view: View?) {
        // LoadingView is initialised with this activity before the submit path and the callbacks
        // call show and dismiss.
        LoadingView.init(this)
        line1.setViewDefaultColor()
        val localNickName = UserCommUtils.getLocalNickName()
        // The hint is replaced only when a local nickname exists; the field's text itself starts
        // empty.
        if (localNickName.length > 0) {
            mEditNickName.hint = localNickName
        }
        mEditNickName.filters = arrayOf(object : InputFilter {
            //定义过滤规则
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // 返回null代表不进行过滤
                if (TextUtils.isEmpty(source)) return source
                var destCount = 0
                // Weighs the existing text without the replaced range (dstart until dend), so
                // replaced characters are not counted twice.
                val spanedString = dest?.let { TextUtils.concat(it.subSequence(0, dstart), it.subSequence(dend, it.length)) }
                if (spanedString != null) {
                    for (i in 0..spanedString.length-1) {
                        val c = spanedString[i]
                        destCount += if (isChinese(c)) 2 else 1
                    }
                }

                var sourceCount = 0
                // Adds the weight of each inserted character in turn. At the first character that
                // pushes the total over 10, only the characters before it are kept. Example:
                // existing text of 8 other characters weighs 8; an inserted pair of isChinese
                // characters brings the total to 10 after the first and 12 after the second, so
                // only the first is kept.
                for (i in 0..source!!.length -1) {
                    val c = source[i]
                    sourceCount += if (isChinese(c)) 2 else 1
                    if (destCount + sourceCount > 10) return source.subSequence(0, i)
                }
                // Returning source unchanged accepts the whole insertion.
                return source
            }

        })
    }

    override fun initEvent() {
        super.initEvent()
        mTitleBar.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mTitleBar.setOnRightTextClick(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val nickName = mEditNickName.text.toString()
                // Only an empty string is rejected; in that case nothing is sent and the loading
                // view is not shown.
                if (nickName.isEmpty()) {
                    Toast.makeText(this@NickNameActivity, "不能输入为空!", Toast.LENGTH_SHORT).show()
                    return
                }
                // The loading view is hidden again in refreshNickNameView and dismissLoading.
                LoadingView.show()
                mPresenter.setupNickName(nickName)
            }
        })
    }

    // Range test used by the filter to weigh characters: a char inside the range counts 2, and any
    // other char counts 1.
    fun isChinese(c: Char): Boolean {
        return c in '\u4e00'..'\u9fa5'
    }

    /**
     * 成功刷新数据ui显示
     *
     */
    override fun refreshNickNameView(data: String) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show()
        LoadingView.dismiss()
    }

    /**
     * 等待框
     *
     * @param param String
     */
    override fun dismissLoading(param: String) {
        // Concatenating with an empty string turns the parameter into text before it is shown.
        Toast.makeText(this, "" + param, Toast.LENGTH_SHORT).show()
        LoadingView.dismiss()
    }

    // Reports the view as active until the activity starts finishing.
    override fun isActive(): Boolean {
        return !isFinishing
    }

    override fun setPresenter(presenter: MeContract.NickNamePresenter?) {
        // checkNotNull throws IllegalStateException for a null presenter instead of storing null.
        mPresenter = checkNotNull(presenter)
    }

    /**
     * 布局文件
     *
     * @return Int
     */
    override fun bindLayout(): Int = R.layout.activity_nickname
}
