/*
 * Items are plain ImageView children, added one per addItem call with equal weight. The view
 * tracks the selected index and redraws its own background path on every selection or radius
 * change. Taps and NavController changes both go through select(), but only taps call the menu
 * listener, so a destination change never loops back into a click.
 */
package com.renralin.appsol.expensemanager.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.advance.expensemanager.moneymanager.expensetracker.R

/**
 * A bottom bar whose selected item sits in a round notch cut into the bar's top edge (the curve's
 * radius is setCurveRadius's). A tap selects the item and calls the click listener; with a
 * NavController set up, the item of the destination shown is selected as the destination changes.
 */
class CurvedBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class NavItem(val id: Int, val title: String, val icon: Int)

    private val items = ArrayList<NavItem>()
    /**
     * Index into items. It is -1 only while no item has been added, because the first addItem
     * selects 0.
     */
    private var selected = -1
    private var curveRadius = dp(28f)
    private var onClickMenuListener: (NavItem) -> Unit = {}
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private val bar = Path()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // LinearLayout skips onDraw without this, so the bar and notch would never be drawn.
        setWillNotDraw(false)
    }

    fun addItem(item: NavItem) {
        val index = items.size
        items.add(item)
        val cell = ImageView(context)
        cell.setImageResource(item.icon)
        cell.scaleType = ImageView.ScaleType.CENTER
        cell.contentDescription = item.title
        // The index is captured when the item is added. A tap on the item already selected does
        // nothing.
        cell.setOnClickListener {
            if (index != selected) {
                select(index)
                onClickMenuListener(item)
            }
        }
        addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        if (selected < 0) select(0)
    }

    fun setOnClickMenuListener(listener: (NavItem) -> Unit) {
        onClickMenuListener = listener
    }

    fun setupNavController(navController: NavController) {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (selected < 0 || items[selected].id != destination.id) {
                val index = items.indexOfFirst { it.id == destination.id }
                if (index >= 0) select(index)
            }
        }
    }

    fun setCurveRadius(radius: Float) {
        curveRadius = radius
        invalidate()
    }

    private fun select(index: Int) {
        selected = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Example: a height of 120 px and a 28 dp radius of 84 px at density 3 give radius 60 and
        // top 30. With three items across 300 px and the second one selected, cx is 150.
        val radius = curveRadius.coerceAtMost(h / 2)
        val top = radius / 2
        bar.reset()
        bar.moveTo(0f, top)
        if (selected >= 0) {
            val cx = w * (selected + 0.5f) / items.size
            bar.lineTo(cx - radius, top)
            // The arc starts at the left point (90, 30) and sweeps -180 degrees through the bottom
            // point (150, 90) to (210, 30), so the notch dips into the bar. The band above top
            // stays unpainted.
            bar.arcTo(RectF(cx - radius, top - radius, cx + radius, top + radius), 180f, -180f)
        }
        bar.lineTo(w, top)
        bar.lineTo(w, h)
        bar.lineTo(0f, h)
        bar.close()
        canvas.drawPath(bar, barPaint)
        if (selected >= 0) {
            // Centred at half height with 0.8 of the radius: in the example the centre is (150,
            // 60) and the radius 48, reaching from y 12 to 108, so it rises above the bar's top
            // edge at 30.
            canvas.drawCircle(w * (selected + 0.5f) / items.size, h / 2, radius * 0.8f, selectedPaint)
        }
        super.onDraw(canvas)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
