// Stand-in for SlidingRootNavLayout (com.yarolegovich:sliding-root-nav, not on Maven Central): holds the menu view
// under the activity's content. Opening slides the content to the right to uncover the menu; closing slides it
// back and hides the menu. Each change goes to the drag listeners. It moves in one step (no animation, no dragging);
// while open, a tap on the content closes the menu unless the content was left clickable.
package com.yarolegovich.slidingrootnav

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.yarolegovich.slidingrootnav.callback.DragListener

class SlidingRootNavLayout(context: Context) : FrameLayout(context), SlidingRootNav {

    internal lateinit var menuView: View
    internal lateinit var contentView: View
    internal var contentClickableWhenMenuOpened = true
    private val dragListeners = ArrayList<DragListener>()
    private var progress = 0f
    private val hit = Rect()

    override val layout: SlidingRootNavLayout
        get() = this

    fun addDragListener(listener: DragListener) {
        dragListeners.add(listener)
    }

    @Suppress("UNUSED_PARAMETER")
    override fun closeMenu(animated: Boolean) = moveTo(0f)

    internal fun toggleMenu() = moveTo(if (progress > 0) 0f else 1f)

    internal fun moveTo(value: Float) {
        menuView.visibility = if (value > 0) View.VISIBLE else View.INVISIBLE
        if (value == progress) return
        progress = value
        contentView.translationX =
            value * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics)
        dragListeners.forEach { it.onDrag(value) }
    }

    private fun blocksContent(event: MotionEvent): Boolean {
        contentView.getHitRect(hit)
        return progress > 0 && !contentClickableWhenMenuOpened && hit.contains(event.x.toInt(), event.y.toInt())
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = blocksContent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!blocksContent(event)) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) closeMenu(true)
        return true
    }
}
