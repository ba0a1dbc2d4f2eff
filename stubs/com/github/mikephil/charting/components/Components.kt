/* Stand-in for MPAndroidChart's chart parts (see charts/Charts.kt). */
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = 0
        private set

    fun setTextColor(color: Int) {
        textColor = color
    }
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var axisMinimum = Float.NaN
    var axisMaximum = Float.NaN
    var valueFormatter: ValueFormatter? = null
    var labelCount = 6
        private set
    var axisLineColor = 0
        private set
    var gridColor = 0
        private set
    var drawGridLines = true
        private set
    var granularityEnabled = false
        private set

    /**
     * The force flag is ignored here.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    fun setAxisLineColor(color: Int) {
        axisLineColor = color
    }

    fun setGridColor(color: Int) {
        gridColor = color
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setGranularityEnabled(enabled: Boolean) {
        granularityEnabled = enabled
    }
}

class XAxis : AxisBase() {
    /**
     * Only two of MPAndroidChart's positions exist here.
     */
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    var zeroLineColor = 0
        private set

    fun setZeroLineColor(color: Int) {
        zeroLineColor = color
    }
}
