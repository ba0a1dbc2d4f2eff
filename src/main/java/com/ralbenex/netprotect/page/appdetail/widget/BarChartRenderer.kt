package com.ralbenex.netprotect.page.appdetail.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.charts.BarChart

/** Bars with rounded corners of the given radius in pixels. */
class BarChartRenderer(chart: BarChart, private val radius: Float) :
    com.github.mikephil.charting.renderer.BarChartRenderer(chart) {
    /**
     * The one radius is used for both corner axes, so the corners are circular.
     */
    override fun drawBar(canvas: Canvas, bounds: RectF, paint: Paint) {
        canvas.drawRoundRect(bounds, radius, radius, paint)
    }
}
