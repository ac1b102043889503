/*
 * Draws the image itself in onDraw without calling ImageView's own drawing: it fills a circle,
 * paints the drawable through a shader backed by an offscreen square bitmap, and then strokes a
 * border ring. render redraws the drawable into that bitmap on each draw. It reuses the bitmap
 * while the circle's diameter is unchanged and replaces both the bitmap and the shader otherwise.
 */
package co.galrilor.android.commonlib.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import co.galrilor.commonlib.circleimage.R

/**
 * Shows its drawable centre-cropped to a circle, over an optional fill and under an optional
 * border ring. The drawable is redrawn into the circle on every draw, so animated drawables (a
 * Glide cross-fade) and any setImage* call show up.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ImageView(context, attrs, defStyle) {

    private val borderWidth: Int
    private val borderOverlay: Boolean
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var buffer: Bitmap? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0)
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_BorderWidth, 0)
        borderPaint.color = a.getColor(R.styleable.CircleImageView_civ_BorderColor, Color.BLACK)
        fillPaint.color = a.getColor(R.styleable.CircleImageView_civ_FillColor, Color.TRANSPARENT)
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_BorderOverlay, false)
        a.recycle()
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val outer = minOf(contentWidth, contentHeight) / 2f
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        // The image circle sits inside the ring unless borderOverlay is set; e.g. 100 px of
        // content with a 4 px border gives outer 50 and radius 46.
        val radius = if (borderOverlay) outer else outer - borderWidth
        // Skips the image for a circle under 1 px, which also keeps render from creating a
        // zero-size bitmap, which would throw.
        if (radius >= 1f) {
            if (fillPaint.color != Color.TRANSPARENT) canvas.drawCircle(cx, cy, radius, fillPaint)
            val d = drawable
            if (d != null) {
                render(d, (radius * 2).toInt())
                // Moves the buffer's origin to the circle's top-left corner so that the buffer's
                // centre lines up with the circle's centre.
                shaderMatrix.setTranslate(cx - radius, cy - radius)
                bitmapPaint.shader.setLocalMatrix(shaderMatrix)
                canvas.drawCircle(cx, cy, radius, bitmapPaint)
            }
        }
        // A stroke is centred on its path, so a ring drawn at outer - borderWidth / 2 covers the
        // band from outer - borderWidth to outer, e.g. 46 to 50 px.
        if (borderWidth > 0 && outer > 0f) canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint)
    }

    // Draws d centre-cropped into the size x size buffer behind bitmapPaint's shader.
    private fun render(d: Drawable, size: Int) {
        val bitmap: Bitmap = buffer?.takeIf { it.width == size }
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
                    bitmapPaint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    buffer = it
                }
        bitmap.eraseColor(Color.TRANSPARENT)
        val oldBounds = d.copyBounds()
        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        if (dw > 0 && dh > 0) {
            // The larger scale fills the square and crops the overflow; e.g. a 200x100 drawable in
            // 100 px gets scale 1 and bounds -50,0,150,100.
            val scale = maxOf(size.toFloat() / dw, size.toFloat() / dh)
            val w = (dw * scale).toInt()
            val h = (dh * scale).toInt()
            val left = (size - w) / 2
            val top = (size - h) / 2
            d.setBounds(left, top, left + w, top + h)
        } else {
            d.setBounds(0, 0, size, size)
        }
        d.draw(Canvas(bitmap))
        // Restores the drawable's earlier bounds, so other code that uses the drawable sees its
        // own bounds again.
        d.bounds = oldBounds
    }
}
