package co.galrilor.android.commonlib.loadingdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/** One loading dialog (a spinner) bound to the context last given to init. */
object LoadingView {
    private var dialog: Dialog? = null

    fun init(context: Context) {
        // The earlier dialog is dismissed first, so no spinner of an old context is left showing.
        cancel()
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
    }

    fun show() {
        val d = dialog ?: return
        // Dialog keeps the activity it was built with; a finishing one cannot show a window.
        if (!d.isShowing && d.ownerActivity?.isFinishing != true) d.show()
    }

    fun dismiss() {
        // Only a showing dialog is dismissed.
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun cancel() {
        dismiss()
        // After cancel, show does nothing until init is called again.
        dialog = null
    }
}
