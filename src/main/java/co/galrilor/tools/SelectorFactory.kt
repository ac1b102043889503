/*
 * Builds a pressed-aware rounded background: ShapeSelector gathers colours, corner radius and
 * stroke width through chained setters, and create turns them into a StateListDrawable with one
 * GradientDrawable per state. Unset colours stay transparent and unset sizes zero, and each create
 * builds fresh shapes from the fields as they are at that moment.
 */
package co.galrilor.tools

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

object SelectorFactory {

    fun newShapeSelector() = ShapeSelector()

    /** Builds a rounded shape that switches to the pressed colours while pressed. */
    class ShapeSelector {
        private var defaultStrokeColor = Color.TRANSPARENT
        private var defaultBgColor = Color.TRANSPARENT
        private var pressedStrokeColor = Color.TRANSPARENT
        private var pressedBgColor = Color.TRANSPARENT
        private var cornerRadius = 0
        private var strokeWidth = 0

        fun setDefaultStrokeColor(color: Int) = apply { defaultStrokeColor = color }

        fun setDefaultBgColor(color: Int) = apply { defaultBgColor = color }

        fun setCornerRadius(radius: Int) = apply { cornerRadius = radius }

        fun setStrokeWidth(width: Int) = apply { strokeWidth = width }

        fun setPressedStrokeColor(color: Int) = apply { pressedStrokeColor = color }

        fun setPressedBgColor(color: Int) = apply { pressedBgColor = color }

        fun create(): StateListDrawable {
            val selector = StateListDrawable()
            selector.addState(intArrayOf(android.R.attr.state_pressed), shape(pressedBgColor, pressedStrokeColor))
            // Added after the pressed entry because StateListDrawable uses the first entry that
            // matches, and an empty state set matches any state; added first, it would hide the
            // pressed look.
            selector.addState(intArrayOf(), shape(defaultBgColor, defaultStrokeColor))
            return selector
        }

        private fun shape(bgColor: Int, strokeColor: Int) = GradientDrawable().apply {
            setColor(bgColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = this@ShapeSelector.cornerRadius.toFloat()
        }
    }
}
