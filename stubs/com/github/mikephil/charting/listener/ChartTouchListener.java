// Stand-in for MPAndroidChart's ChartTouchListener (com.github.PhilJay:MPAndroidChart, JitPack only): only its
// gesture kinds, which PieChart passes to OnChartGestureListener (the chart handles its touches itself).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    /**
     * Fewer kinds than MPAndroidChart's enum.
     */
    public enum ChartGesture { NONE, SINGLE_TAP, ROTATE }
}
