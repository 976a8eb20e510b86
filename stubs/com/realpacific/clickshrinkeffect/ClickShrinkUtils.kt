// Stand-in for ClickShrinkEffect (com.realpacific.clickshrinkeffect, not on Maven Central): while a view is pressed
// it is scaled down a little, and back when released; the touch is not consumed, so clicks still happen.
@file:JvmName("ClickShrinkUtils")

package com.realpacific.clickshrinkeffect

import android.view.MotionEvent
import android.view.View

fun View.applyClickShrink() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.93f).scaleY(0.93f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}
