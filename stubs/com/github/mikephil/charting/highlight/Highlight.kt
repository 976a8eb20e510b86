// Stand-in for MPAndroidChart's Highlight (com.github.PhilJay:MPAndroidChart, JitPack only): which entry a tap
// selected, as its index (x) and value (y); PieChart hands it to the value-selected listener.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float)
