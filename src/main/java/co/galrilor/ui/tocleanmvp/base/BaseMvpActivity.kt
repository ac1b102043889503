package co.galrilor.ui.tocleanmvp.base

import android.os.Bundle

/**
 * A screen with a presenter: initPresenter runs once the views and events are set up; the
 * presenter hands itself back through the view's setPresenter.
 */
abstract class BaseMvpActivity<P : BasePresenter> : BaseActivity() {
    lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after BaseActivity's onCreate, so the views and events are ready when the presenter
        // is made.
        initPresenter()
    }

    abstract fun initPresenter()

    override fun onDestroy() {
        super.onDestroy()
        // The check stops onDestroy from throwing when initPresenter never assigned mPresenter.
        if (::mPresenter.isInitialized) mPresenter.onDestory()
    }
}
