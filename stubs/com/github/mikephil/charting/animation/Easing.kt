// Stand-in for MPAndroidChart's Easing (com.github.PhilJay:MPAndroidChart, JitPack only): the easing curve handed to
// PieChart.animateY. The stand-in chart draws its final frame at once, so the curve only has to exist.
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator

object Easing {
    fun interface EasingFunction : TimeInterpolator

    @JvmField
    val EaseInOutQuad = EasingFunction { t -> if (t < 0.5f) 2 * t * t else 1 - 2 * (1 - t) * (1 - t) }
}
