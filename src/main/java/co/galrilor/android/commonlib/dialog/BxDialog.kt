package co.galrilor.android.commonlib.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

/**
 * A dialog with the given theme whose content comes from loadLayout, which returns this for
 * chaining.
 */
class BxDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    // The layout fills the window, so the layout itself draws any dimmed surround.
    fun loadLayout(layoutResId: Int): BxDialog {
        setContentView(layoutResId)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return this
    }

    fun setGCCanceledOnTouchOutside(cancel: Boolean) {
        setCanceledOnTouchOutside(cancel)
    }
}
