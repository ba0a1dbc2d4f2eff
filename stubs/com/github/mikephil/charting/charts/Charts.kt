/*
 * Stand-in for MPAndroidChart (not served here; a renderer is not rebuilt): bar and line charts
 * that draw plain bars and lines from the data they are given, with the members the app calls.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.MPPointF

abstract class Chart<D : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: D? = null
        set(value) {
            field = value
            invalidate()
        }
    var isDragEnabled = true
    private var listener: OnChartValueSelectedListener? = null
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These three setters ignore their argument here, unlike MPAndroidChart, where they change
     * touch zoom and the grid background.
     */
    fun setPinchZoom(enabled: Boolean) {}
    fun setScaleEnabled(enabled: Boolean) {}
    fun setDrawGridBackground(enabled: Boolean) {}
    /**
     * The listener is kept but never called here, since taps select nothing.
     */
    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener) {
        this.listener = listener
    }

    /** No animation here: the chart is drawn at once. */
    fun animateY(durationMillis: Int) = invalidate()

    protected fun entries(): List<Entry> = data?.dataSets?.flatMap { it.entries }.orEmpty()

    fun getLowestVisibleX(): Float = if (xAxis.axisMinimum.isNaN()) entries().minOfOrNull { it.x } ?: 0f else xAxis.axisMinimum
    fun getHighestVisibleX(): Float = if (xAxis.axisMaximum.isNaN()) entries().maxOfOrNull { it.x } ?: 0f else xAxis.axisMaximum

    private fun highestY(): Float = maxOf(entries().maxOfOrNull { it.y } ?: 0f, 1f)

    protected fun xToPixel(x: Float): Float {
        val low = getLowestVisibleX()
        val span = (getHighestVisibleX() - low).takeIf { it > 0f } ?: 1f
        return paddingLeft + (x - low) / span * (width - paddingLeft - paddingRight)
    }

    protected fun yToPixel(y: Float): Float =
        height - paddingBottom - y / highestY() * (height - paddingTop - paddingBottom)

    fun getPosition(entry: Entry, axis: YAxis.AxisDependency): MPPointF = MPPointF(xToPixel(entry.x), yToPixel(entry.y))
}

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<BarData>(context, attrs) {
    private var renderer = BarChartRenderer(this)

    /**
     * Ignored here; bar shadows are never drawn.
     */
    fun setDrawBarShadow(enabled: Boolean) {}
    fun setFitBars(enabled: Boolean) = invalidate()
    fun setRenderer(renderer: BarChartRenderer) {
        this.renderer = renderer
    }

    fun getBarBounds(entry: BarEntry, bounds: RectF) {
        val half = (data?.barWidth ?: 0f) / 2
        bounds.set(xToPixel(entry.x - half), yToPixel(entry.y), xToPixel(entry.x + half), yToPixel(0f))
    }

    /**
     * Only bars are drawn here: no axes, labels, legend, description or values.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = RectF()
        data?.dataSets?.forEach { set ->
            paint.color = set.color
            set.entries.forEach {
                getBarBounds(it, bounds)
                renderer.drawBar(canvas, bounds, paint)
            }
        }
    }
}

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart<LineData>(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = 4f
        data?.dataSets?.forEach { set ->
            paint.color = set.color
            set.entries.zipWithNext { a, b ->
                canvas.drawLine(xToPixel(a.x), yToPixel(a.y), xToPixel(b.x), yToPixel(b.y), paint)
            }
        }
    }
}
