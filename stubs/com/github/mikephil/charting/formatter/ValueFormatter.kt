/* Stand-in for MPAndroidChart's label formatter (see charts/Charts.kt). */
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
