package co.galrilor.ui.tocleanmvp.base

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View

/**
 * A screen: sets the layout of bindLayout, then initView with its root, then initEvent.
 */
abstract class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root's layout_ attributes are dropped and setContentView
        // gives it match_parent.
        val view = layoutInflater.inflate(bindLayout(), null)
        setContentView(view)
        // Runs after setContentView, so the activity's findViewById also works inside initView.
        initView(view)
        initEvent()
    }

    abstract fun bindLayout(): Int

    abstract fun initView(view: View?)

    open fun initEvent() {
    }
}
