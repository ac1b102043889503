/*
 * Builds the title bar's four child views in code and styles them from the TitleBar attributes in
 * init. The left and right views sit at the parent's edges, while the title and the centre frame
 * overlap in the middle, so showing a custom centre view hides the title. Click listeners and
 * later changes to the title or to visibility go through the public setters, and the four views
 * stay the same for the bar's life.
 */
package co.galrilor.android.commonlib.title

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Title bar built in code: a back control on the left (leftImg, or the word 返回 without one), a
 * centred title or custom centre view, and an optional text button on the right.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Property initializers run before init, so these views already exist when init styles and
     * adds them.
     */
    private val leftView = TextView(context)
    private val titleView = TextView(context)
    private val centerView = FrameLayout(context)
    private val rightView = TextView(context)

    init {
        val dp = resources.displayMetrics.density
        val sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, resources.displayMetrics)
        // Keeps a background given in the layout and fills the default colour only when none was
        // set.
        if (background == null) setBackgroundColor(Color.parseColor("#FD7C34"))
        minimumHeight = (48 * dp).toInt()

        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        val leftImg = a.getDrawable(R.styleable.TitleBar_leftImg)
        if (leftImg != null) {
            leftView.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null)
        } else {
            leftView.text = "返回"
        }
        leftView.setTextColor(Color.WHITE)
        leftView.textSize = 16f

        titleView.text = a.getString(R.styleable.TitleBar_titleText)
        titleView.setTextColor(a.getColor(R.styleable.TitleBar_titleTextColor, Color.WHITE))
        // getDimension returns pixels, so the size is set in px; the default is 18sp already
        // scaled, e.g. 36 px when one sp is 2 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.TitleBar_titleTextSize, 18 * sp))
        titleView.visibility = if (a.getBoolean(R.styleable.TitleBar_titleVisible, true)) View.VISIBLE else View.GONE
        titleView.setSingleLine()

        rightView.text = a.getString(R.styleable.TitleBar_rightText)
        rightView.setTextColor(a.getColor(R.styleable.TitleBar_rightTextColor, Color.WHITE))
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.TitleBar_rightTextSize, 16 * sp))
        // The right text starts hidden unless rightTextVisible is true, while the title starts
        // shown unless titleVisible is false.
        rightView.visibility = if (a.getBoolean(R.styleable.TitleBar_rightTextVisible, false)) View.VISIBLE else View.GONE
        // The array is recycled only after the last attribute read and must not be used
        // afterwards.
        a.recycle()

        val padding = (12 * dp).toInt()
        leftView.setPadding(padding, padding, padding, padding)
        rightView.setPadding(padding, padding, padding, padding)
        centerView.visibility = View.GONE
        addView(leftView, params(ALIGN_PARENT_LEFT, CENTER_VERTICAL))
        addView(rightView, params(ALIGN_PARENT_RIGHT, CENTER_VERTICAL))
        // Children added later draw on top, so the centre frame, which is added last, covers the
        // title if both are visible.
        addView(titleView, params(CENTER_IN_PARENT))
        addView(centerView, params(CENTER_IN_PARENT))
    }

    private fun params(vararg rules: Int) = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
        rules.forEach { addRule(it) }
    }

    fun setOnLeftImageClick(listener: View.OnClickListener) {
        leftView.setOnClickListener(listener)
    }

    fun setOnRightTextClick(listener: View.OnClickListener) {
        rightView.setOnClickListener(listener)
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setTitleVisible(visibility: Int) {
        titleView.visibility = visibility
    }

    // Shows view in the centre in place of the title text.
    fun addTitleCenterView(view: View) {
        centerView.addView(view)
        centerView.visibility = View.VISIBLE
        titleView.visibility = View.GONE
    }

    fun setTitleCenterViewVisible(visibility: Int) {
        centerView.visibility = visibility
    }
}
