/* Stand-in for MPAndroidChart's data (see charts/Charts.kt). */
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

open class DataSet<E : Entry>(val entries: MutableList<E>, val label: String) {
    var color = 0xFF888888.toInt()
        private set
    var highLightColor = 0
        private set
    var drawValues = true
        private set

    fun setColor(color: Int) {
        this.color = color
    }

    fun setHighLightColor(color: Int) {
        highLightColor = color
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}

class BarDataSet(entries: MutableList<BarEntry>, label: String) : DataSet<BarEntry>(entries, label)

class LineDataSet(entries: MutableList<Entry>, label: String) : DataSet<Entry>(entries, label)

open class ChartData<S : DataSet<*>>(val dataSets: List<S>)

class BarData(dataSets: List<BarDataSet>) : ChartData<BarDataSet>(dataSets) {
    var barWidth = 0.85f
}

class LineData(dataSets: List<LineDataSet>) : ChartData<LineDataSet>(dataSets)
