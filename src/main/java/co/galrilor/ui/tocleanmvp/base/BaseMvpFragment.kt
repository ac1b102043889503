/*
 * Gives presenter-backed fragments a fixed start-up: onAttach keeps the host activity,
 * onCreateView inflates the subclass's layout without attaching it to the container, and
 * onViewCreated runs the hooks so that initPresenter can use views set up in initView. On destroy
 * the presenter is told only if one was assigned.
 */
package co.galrilor.ui.tocleanmvp.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A page with a presenter: inflates getLayoutResouceId, then runs initView, initPresenter,
 * initEvents and initDatas once the view exists.
 */
abstract class BaseMvpFragment<P : BasePresenter> : Fragment() {
    lateinit var presenter: P
    /**
     * Set in onAttach, so reading it before the fragment is attached throws.
     */
    lateinit var mActivity: Activity

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResouceId(), container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initPresenter()
        initEvents()
        initDatas()
    }

    fun <T : View> findView(id: Int): T? = view?.findViewById(id)

    abstract fun getLayoutResouceId(): Int

    abstract fun initPresenter()

    open fun initView() {
    }

    open fun initEvents() {
    }

    open fun initDatas() {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.onDestory()
    }
}
