/* Stand-in for MPAndroidChart's selection listener (see charts/Charts.kt). */
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(entry: Entry?, highlight: Highlight?)
    fun onNothingSelected()
}
