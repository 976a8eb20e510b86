/*
 * Reacts to animation repeats by showing a hidden image; other animation events are ignored.
 */
package com.renralin.appsol.expensemanager.activity

import android.animation.Animator
import android.widget.ImageView

class BlinkAnimatorListener(private val view: ImageView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) = Unit

    override fun onAnimationCancel(animator: Animator) = Unit

    /**
     * Only INVISIBLE is switched to VISIBLE; a GONE or already visible view stays as it is.
     */
    override fun onAnimationRepeat(animator: Animator) = if (view.visibility == ImageView.INVISIBLE) {
        view.visibility = ImageView.VISIBLE
    } else {
        Unit
    }
}
