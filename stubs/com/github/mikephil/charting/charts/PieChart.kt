// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart, JitPack only): draws the slices of its
// data set as arcs in their colours around a hole, values and entry labels on the slices, the centre text in the
// hole and a legend below. A tap on a slice is reported to the value-selected listener, a drag turns the pie, and
// touches go to the gesture listener. No animation, markers, rounded slices or fling: animateY draws the final
// chart at once and the friction coefficient is only kept.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }
    val legend = Legend()
    /**
     * Kept but never drawn here; the library draws an enabled description's text in a corner of
     * the chart.
     */
    val description = Description()
    var centerText: CharSequence? = null
        set(value) {
            field = value
            invalidate()
        }
    var isRotationEnabled = true
    var dragDecelerationFrictionCoef = 0.9f
    var rotationAngle = 270f
        set(value) {
            // Stored as given, so drags can carry it past 360 or below 0; the library normalises
            // the angle into 0 to 360. selectAt folds it back with its own modulo.
            field = value
            invalidate()
        }
    var isHighlightPerTapEnabled = true
    var holeRadius = 50f
    var onChartGestureListener: OnChartGestureListener? = null

    private var percentValues = false
    private var centerTextShown = true
    private var entryLabelsShown = true
    private var touchOn = true
    private var noDataMessage = "No chart data available."
    private var valueSelectedListener: OnChartValueSelectedListener? = null
    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val entryLabelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = dp(10f)
    }
    private val centerTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = dp(12f)
    }
    private val noDataPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = Color.GRAY
        textSize = dp(12f)
    }
    private val legendPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val circle = RectF()
    private val holePath = Path()
    private var gesture = ChartGesture.NONE
    private var downX = 0f
    private var downY = 0f
    private var touchAngle = 0f

    fun setHoleColor(color: Int) {
        holePaint.color = color
    }

    fun setUsePercentValues(enabled: Boolean) {
        percentValues = enabled
    }

    fun setDrawCenterText(enabled: Boolean) {
        centerTextShown = enabled
    }

    fun setDrawEntryLabels(enabled: Boolean) {
        entryLabelsShown = enabled
    }

    fun setEntryLabelColor(color: Int) {
        entryLabelPaint.color = color
    }

    fun setCenterTextSize(size: Float) {
        centerTextPaint.textSize = dp(size)
    }

    fun setCenterTextTypeface(typeface: Typeface?) {
        centerTextPaint.typeface = typeface
    }

    fun setNoDataText(text: String) {
        noDataMessage = text
    }

    fun setNoDataTextColor(color: Int) {
        noDataPaint.color = color
    }

    fun setNoDataTextTypeface(typeface: Typeface?) {
        noDataPaint.typeface = typeface
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchOn = enabled
    }

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        valueSelectedListener = listener
    }

    /**
     * Ignored; in the library it makes the chart unbind its drawables when it is detached from its
     * window.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setUnbindEnabled(enabled: Boolean) {}

    @Suppress("UNUSED_PARAMETER")
    fun setDrawRoundedSlices(enabled: Boolean) {}

    @Suppress("UNUSED_PARAMETER")
    fun setDrawMarkers(enabled: Boolean) {}

    @Suppress("UNUSED_PARAMETER")
    fun animateY(durationMillis: Int) = invalidate()

    @Suppress("UNUSED_PARAMETER")
    fun animateY(durationMillis: Int, easing: Easing.EasingFunction) = invalidate()

    fun notifyDataSetChanged() = invalidate()

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet
        // An empty entry list also shows the no-data text here; the library shows that text only
        // when the chart has no data object.
        if (set == null || set.entries.isEmpty()) {
            canvas.drawText(noDataMessage, width / 2f, height / 2f, noDataPaint)
            return
        }
        val legendHeight = if (legend.isEnabled) drawLegend(null, set, 0f) else 0f
        val pad = dp(8f)
        val radius = (min(width.toFloat(), height - legendHeight) - 2 * pad) / 2
        if (radius <= 0) return
        circle.set(width / 2f - radius, (height - legendHeight) / 2 - radius,
            width / 2f + radius, (height - legendHeight) / 2 + radius)
        val hole = radius * holeRadius / 100
        holePath.reset()
        holePath.addCircle(circle.centerX(), circle.centerY(), hole, Path.Direction.CW)
        val total = set.entries.sumOf { it.y.toDouble() }.toFloat()

        canvas.save()
        @Suppress("DEPRECATION")
        canvas.clipPath(holePath, Region.Op.DIFFERENCE)
        var angle = rotationAngle
        for (i in set.entries.indices) {
            val sweep = if (total > 0) 360f * set.entries[i].y / total else 0f
            slicePaint.color = set.colorAt(i)
            canvas.drawArc(circle, angle, sweep, true, slicePaint)
            angle += sweep
        }
        canvas.restore()
        if (hole > 0) canvas.drawCircle(circle.centerX(), circle.centerY(), hole, holePaint)

        drawSliceTexts(canvas, set, total, radius, hole)
        val text = centerText
        if (centerTextShown && !text.isNullOrEmpty()) {
            val textWidth = (if (hole > 0) hole * 2 * 0.8f else radius).toInt().coerceAtLeast(1)
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, centerTextPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
            canvas.save()
            canvas.translate(circle.centerX() - textWidth / 2f, circle.centerY() - layout.height / 2f)
            layout.draw(canvas)
            canvas.restore()
        }
        if (legend.isEnabled) drawLegend(canvas, set, height - legendHeight)
    }

    private fun drawSliceTexts(canvas: Canvas, set: PieDataSet, total: Float, radius: Float, hole: Float) {
        textPaint.color = set.valueTextColor
        textPaint.textSize = dp(set.valueTextSize)
        textPaint.typeface = set.valueTypeface
        val textRadius = if (hole > 0) (radius + hole) / 2 else radius * 0.7f
        var angle = rotationAngle
        for (entry in set.entries) {
            val sweep = if (total > 0) 360f * entry.y / total else 0f
            val mid = Math.toRadians((angle + sweep / 2).toDouble())
            val x = circle.centerX() + textRadius * Math.cos(mid).toFloat()
            var y = circle.centerY() + textRadius * Math.sin(mid).toFloat()
            if (set.drawValues) {
                val value = if (percentValues && total > 0) entry.y / total * 100 else entry.y
                canvas.drawText(String.format(Locale.getDefault(), "%.1f", value) + if (percentValues) " %" else "",
                    x, y, textPaint)
                y += textPaint.fontSpacing
            }
            if (entryLabelsShown && entry.label != null) canvas.drawText(entry.label, x, y, entryLabelPaint)
            angle += sweep
        }
    }

    /** Lays out (and with a canvas, draws) one coloured square and label per labelled entry; returns the height. */
    private fun drawLegend(canvas: Canvas?, set: PieDataSet, top: Float): Float {
        legendPaint.textSize = dp(legend.textSize)
        legendPaint.color = legend.textColor
        val pad = dp(8f)
        val form = dp(8f)
        val gap = dp(4f)
        val lineHeight = maxOf(form, legendPaint.fontSpacing)
        var x = pad
        var y = top
        var any = false
        for (i in set.entries.indices) {
            val label = set.entries[i].label ?: continue
            val itemWidth = form + gap + legendPaint.measureText(label) + 3 * gap
            if (x + itemWidth > width - pad && x > pad) {
                x = pad
                y += lineHeight + gap
            }
            if (canvas != null) {
                slicePaint.color = set.colorAt(i)
                canvas.drawRect(x, y + (lineHeight - form) / 2, x + form, y + (lineHeight + form) / 2, slicePaint)
                canvas.drawText(label, x + form + gap,
                    y + lineHeight / 2 - (legendPaint.ascent() + legendPaint.descent()) / 2, legendPaint)
            }
            x += itemWidth
            any = true
        }
        return if (any) y - top + lineHeight + gap else 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchOn) return false
        val listener = onChartGestureListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                gesture = ChartGesture.NONE
                downX = event.x
                downY = event.y
                touchAngle = angleAt(event.x, event.y)
                listener?.onChartGestureStart(event, gesture)
            }
            MotionEvent.ACTION_MOVE -> if (isRotationEnabled && (gesture == ChartGesture.ROTATE ||
                        hypot(event.x - downX, event.y - downY) > ViewConfiguration.get(context).scaledTouchSlop)) {
                gesture = ChartGesture.ROTATE
                val angle = angleAt(event.x, event.y)
                rotationAngle += angle - touchAngle
                touchAngle = angle
            }
            MotionEvent.ACTION_UP -> {
                if (gesture != ChartGesture.ROTATE) {
                    gesture = ChartGesture.SINGLE_TAP
                    listener?.onChartSingleTapped(event)
                    if (isHighlightPerTapEnabled) selectAt(event.x, event.y)
                }
                listener?.onChartGestureEnd(event, gesture)
            }
            MotionEvent.ACTION_CANCEL -> listener?.onChartGestureEnd(event, gesture)
        }
        return true
    }

    private fun selectAt(x: Float, y: Float) {
        val listener = valueSelectedListener ?: return
        val entries = data?.dataSet?.entries.orEmpty()
        val total = entries.sumOf { it.y.toDouble() }.toFloat()
        val distance = hypot(x - circle.centerX(), y - circle.centerY())
        if (total > 0 && distance <= circle.width() / 2 && distance >= circle.width() / 2 * holeRadius / 100) {
            var angle = ((angleAt(x, y) - rotationAngle) % 360 + 360) % 360
            for (i in entries.indices) {
                val sweep = 360f * entries[i].y / total
                if (angle < sweep) {
                    // The tapped slice is only reported. The library also draws it as highlighted,
                    // pushed outward, and a second tap on the same slice clears the selection.
                    listener.onValueSelected(entries[i], Highlight(i.toFloat(), entries[i].y))
                    return
                }
                angle -= sweep
            }
        }
        listener.onNothingSelected()
    }

    private fun angleAt(x: Float, y: Float) =
        Math.toDegrees(atan2(y - circle.centerY(), x - circle.centerX()).toDouble()).toFloat()

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
