/* Stand-in for MPAndroidChart's bar renderer (see charts/Charts.kt): plain rectangles. */
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.charts.BarChart

open class BarChartRenderer(val chart: BarChart) {
    open fun drawBar(canvas: Canvas, bounds: RectF, paint: Paint) {
        canvas.drawRect(bounds, paint)
    }
}
