/* Stand-in for MPAndroidChart's point (see charts/Charts.kt). */
package com.github.mikephil.charting.utils

class MPPointF(val x: Float, val y: Float) {
    companion object {
        /** Points are not pooled here: nothing to give back. */
        fun recycleInstance(point: MPPointF) {}
    }
}
