/*
 * Acts as an animator listener that ignores start, end and cancel, and on each repeat makes the
 * given ImageView visible if it is INVISIBLE, leaving GONE untouched.
 */
package com.renralin.appsol.expensemanager.activity

import android.animation.Animator
import android.view.View
import android.widget.ImageView

class RepeatVisibilityListener(private val imageView: ImageView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
        if (imageView.visibility == View.INVISIBLE) {
            imageView.visibility = View.VISIBLE
        }
    }
}
