// Stand-in for MPAndroidChart's chart components (com.github.PhilJay:MPAndroidChart, JitPack only): the legend's
// switch, text size (dp) and colour, which PieChart uses to draw one entry per labelled slice below the pie, left to
// right with wrapping (the one layout the callers ask for, so the alignment setters have nothing to change); and the
// description's switch (no description text is ever set, so nothing is drawn for it).
package com.github.mikephil.charting.components

import android.graphics.Color

class Legend {
    enum class LegendVerticalAlignment { BOTTOM }
    enum class LegendHorizontalAlignment { LEFT }
    enum class LegendOrientation { HORIZONTAL }

    var isEnabled = true
    var textSize = 10f
    var textColor = Color.BLACK

    @Suppress("UNUSED_PARAMETER")
    fun setVerticalAlignment(alignment: LegendVerticalAlignment) {}

    @Suppress("UNUSED_PARAMETER")
    fun setHorizontalAlignment(alignment: LegendHorizontalAlignment) {}

    @Suppress("UNUSED_PARAMETER")
    fun setOrientation(orientation: LegendOrientation) {}

    @Suppress("UNUSED_PARAMETER")
    fun setWordWrapEnabled(enabled: Boolean) {}

    @Suppress("UNUSED_PARAMETER")
    fun setDrawInside(enabled: Boolean) {}
}

class Description {
    var isEnabled = true
}
