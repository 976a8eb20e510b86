// Stand-in for MPAndroidChart's pie data classes (com.github.PhilJay:MPAndroidChart, JitPack only): entries with a
// value, an optional label and an attached object; a data set with the slice colours and value text settings;
// the chart data holding that one set. PieChart reads them when it draws.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface

open class Entry(val y: Float) {
    var data: Any? = null
}

class PieEntry(value: Float, val label: String? = null) : Entry(value)

/**
 * The label is dropped here, whereas MPAndroidChart's PieDataSet keeps it and returns it from
 * getLabel.
 */
class PieDataSet(val entries: List<PieEntry>, @Suppress("UNUSED_PARAMETER") label: String) {
    private var sliceColors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var valueTypeface: Typeface? = null
    var valueTextSize = 13f
    var valueTextColor = Color.BLACK
    var drawValues = true

    fun setColors(colors: List<Int>) {
        sliceColors = colors
    }

    fun colorAt(index: Int): Int = sliceColors[index % sliceColors.size]
}

class PieData(val dataSet: PieDataSet) {
    fun setDrawValues(enabled: Boolean) {
        dataSet.drawValues = enabled
    }

    fun setValueTextColor(color: Int) {
        dataSet.valueTextColor = color
    }
}
