// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib, JitPack only): show() lays a dimmed overlay over the
// activity's window with the target view left clear and framed, and a box with the title and content text below
// or above the target; a tap anywhere removes it and calls GuideListener.onDismiss with the target.
package smartdevelop.ir.eram.showcaseviewlib

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

class GuideView private constructor(context: Context, private val builder: Builder) : FrameLayout(context) {

    private val box = LinearLayout(context)
    private val target = Rect()
    private val dimPaint = Paint().apply { color = 0xB3000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dp(2f)
    }

    init {
        setWillNotDraw(false)
        box.orientation = LinearLayout.VERTICAL
        val pad = dp(12f).toInt()
        box.setPadding(pad, pad, pad, pad)
        box.background = GradientDrawable().apply { cornerRadius = dp(8f); setColor(Color.WHITE) }
        box.addView(TextView(context).apply {
            text = builder.title
            setTextColor(Color.BLACK)
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize.toFloat())
        })
        box.addView(TextView(context).apply {
            text = builder.contentText
            setTextColor(Color.DKGRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize.toFloat())
        })
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { dismiss() }
    }

    fun show() {
        var base: Context? = context
        while (base !is Activity && base is ContextWrapper) base = base.baseContext
        val decor = (base as Activity).window.decorView as ViewGroup
        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        builder.guideListener?.onDismiss(builder.targetView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val location = IntArray(2)
        val own = IntArray(2)
        getLocationInWindow(own)
        builder.targetView?.let {
            it.getLocationInWindow(location)
            target.set(location[0] - own[0], location[1] - own[1],
                location[0] - own[0] + it.width, location[1] - own[1] + it.height)
        }
        val gap = dp(12f).toInt()
        val boxLeft = (target.centerX() - box.measuredWidth / 2).coerceIn(gap, maxOf(gap, width - box.measuredWidth - gap))
        val boxTop = if (target.centerY() < height / 2) target.bottom + gap else target.top - gap - box.measuredHeight
        box.layout(boxLeft, boxTop, boxLeft + box.measuredWidth, boxTop + box.measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, target.top.toFloat(), dimPaint)
        canvas.drawRect(0f, target.bottom.toFloat(), w, h, dimPaint)
        canvas.drawRect(0f, target.top.toFloat(), target.left.toFloat(), target.bottom.toFloat(), dimPaint)
        canvas.drawRect(target.right.toFloat(), target.top.toFloat(), w, target.bottom.toFloat(), dimPaint)
        canvas.drawRect(target, framePaint)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var contentText: String? = null
        internal var targetView: View? = null
        internal var titleTextSize = 18
        internal var contentTextSize = 14
        internal var guideListener: GuideListener? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setContentText(contentText: String?) = apply { this.contentText = contentText }
        fun setTargetView(view: View?) = apply { targetView = view }
        fun setTitleTextSize(size: Int) = apply { titleTextSize = size }
        fun setContentTextSize(size: Int) = apply { contentTextSize = size }
        fun setGuideListener(listener: GuideListener?) = apply { guideListener = listener }

        // The gravity is ignored, and the box always goes below a target in the upper half and
        // above it otherwise; the library also centres it for Gravity.center.
        @Suppress("UNUSED_PARAMETER")
        fun setGravity(gravity: Gravity) = this

        // The dismiss type is ignored, and any tap on the overlay dismisses it; the library limits
        // dismissal for its other types, such as a tap outside or on the target.
        @Suppress("UNUSED_PARAMETER")
        fun setDismissType(dismissType: DismissType) = this

        fun build() = GuideView(context, this)
    }
}
