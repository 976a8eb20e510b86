// Stand-in for RoundedHorizontalProgressBar (com.sasank.roundedhorizontalprogress, not on Maven Central): a
// horizontal ProgressBar drawn as a rounded track with a rounded fill, in the colours given to setProgressColors.
package com.sasank.roundedhorizontalprogress

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar

class RoundedHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        setProgressColors(Color.LTGRAY, Color.DKGRAY)
    }

    fun setProgressColors(backgroundColor: Int, progressColor: Int) {
        // GradientDrawable caps the corner radius at half the bar's height, which rounds the ends fully; the fill is
        // scaled (not clipped) to the progress, so its right end stays round
        val track = GradientDrawable().apply { cornerRadius = 1000f; setColor(backgroundColor) }
        val fill = GradientDrawable().apply { cornerRadius = 1000f; setColor(progressColor) }
        progressDrawable = LayerDrawable(arrayOf(track, ScaleDrawable(fill, Gravity.START, 1f, -1f))).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }
}
