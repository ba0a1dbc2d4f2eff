/*
 * Draws an app's blocking counts as a bar chart whose x values are timestamps and whose y values
 * are counts. The constructor styles the chart once and installs a weekday label formatter. The
 * page's AppDetailViewModel is looked up lazily through the hosting AppDetailActivity. bind then
 * hides the chart for an empty list or hands the items to showData, which builds one bar per item
 * in the page color.
 */
package com.ralbenex.netprotect.page.appdetail.presenter

import android.graphics.Color
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.locale.LanguageManager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.appdetail.model.AppBlockItem
import com.ralbenex.netprotect.page.appdetail.model.BarChartModel
import com.ralbenex.netprotect.page.appdetail.viewmodel.AppDetailViewModel
import com.ralbenex.netprotect.page.appdetail.widget.BarChartRenderer
import com.ralbenex.universe.utils.ColorUtils
import com.ralbenex.universe.utils.dp
import com.ralbenex.universe.utils.ContextUtils
import java.text.SimpleDateFormat
import java.util.Date

class AppDetailBarChartPresenter(private val chartView: BarChart) {

    private val activity by lazy {
        // Resolved on first use by walking from the chart to its activity; the cast fails unless
        // that activity is an AppDetailActivity.
        ContextUtils.findActivity(chartView) as AppDetailActivity
    }
    private val viewModel by lazy {
        // Scoped to the activity, so this presenter gets the same AppDetailViewModel instance as
        // any other caller using that activity.
        ViewModelProvider(activity).get(AppDetailViewModel::class.java)
    }

    private var model: BarChartModel? = null

    /**
     * Read from the view model on first access in showData and cached for the presenter's life.
     */
    private val pageColor by lazy {
        viewModel.pageColor()
    }

    /**
     * The page color lightened by 0.6, used as the highlight color of every bar.
     */
    private val lighterColor by lazy {
        ColorUtils.lighten(pageColor, 0.6f)
    }

    init {
        // 不显示chart的描述
        chartView.description.isEnabled = false
        // scaling can now only be done on x- and y-axis separately
        chartView.setPinchZoom(false)
        chartView.isDragEnabled = false
        chartView.setScaleEnabled(false)
        chartView.setDrawBarShadow(false)
        chartView.setDrawGridBackground(false)

        // 配置x轴样式
        with(chartView.xAxis) {
            setGranularityEnabled(true)
            position = XAxis.XAxisPosition.BOTTOM
            setAxisLineColor(Color.parseColor("#FFEEEEEE"))
            setTextColor(Color.parseColor("#FFAAAAAA"))
            // Forces exactly eight evenly spaced labels between the axis bounds rather than one
            // label per bar.
            setLabelCount(8, true)

            setDrawGridLines(false)

            // Labels come from formatXLabel, so each tick shows a short weekday name in the app's
            // chosen language.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                return formatXLabel(value)
                }
            }
        }

        // 配置y轴样式
        with(chartView.axisLeft) {
            // Only the right axis draws value labels; both axes start at zero so bars rise from
            // the baseline.
            isEnabled = false
            axisMinimum = 0f
        }
        with(chartView.axisRight) {
            // Color 0 is fully transparent, hiding the right axis line and its grid lines while
            // keeping the labels.
            setAxisLineColor(0)
            setGridColor(0)
            setTextColor(Color.LTGRAY)
            setZeroLineColor(Color.parseColor("#FFEEEEEE"))
            axisMinimum = 0f
        }

        // Bars grow vertically over 500 ms when the chart first draws.
        chartView.animateY(500)

        chartView.legend.isEnabled = false


        // Replaces the default bar renderer with the page's BarChartRenderer.
        chartView.setRenderer(BarChartRenderer(chartView, 3f.dp))

        // 监听选择
        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {}
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                entry ?: return

                val barBounds = RectF()
                chartView.getBarBounds(entry as BarEntry, barBounds)

                val position = chartView.getPosition(entry, YAxis.AxisDependency.RIGHT)
                val lowestVisibleX = chartView.getLowestVisibleX()
                val highestVisibleX = chartView.getHighestVisibleX()
                val label = "low: ${lowestVisibleX}, high: ${highestVisibleX}"
                MPPointF.recycleInstance(position)
            }
        })
    }


    // 时间换算、格式化


    private fun formatXLabel(value: Float): String {
        // Timestamps are shifted by 14 hours before the weekday is formatted
        return SimpleDateFormat("E", LanguageManager.getLanguage())
            .format(Date(value.toLong() + 50400000L))
    }


    /**
     * Requires a non-empty list sorted by ascending timestamp: first() throws on an empty list,
     * and the axis bounds come from the first and last items while the bar width uses the true min
     * and max. The x axis is padded half a day past those items, e.g. a first item at T gives
     * axisMinimum T - 43200000.
     */
    private fun showData(list: List<AppBlockItem>) {

        // The ?: 0L fallbacks apply only to an empty list, which bind never passes here.
        val maxNum = list.maxByOrNull { it.timestamp }?.timestamp ?: 0L
        val minNum = list.minByOrNull { it.timestamp }?.timestamp ?: 0L
        // Bar width is one eighth of the time span, and of a day when all items share one day; for
        // items a week apart (604800000 ms) each bar is 75600000 ms wide.
        val maxWidth = maxOf(maxNum - minNum, 86400000L) / 8f


        val chartEntryList: MutableList<BarEntry> = mutableListOf()

        // 设置x轴的最小值与最大值
        with(chartView.xAxis) {
            axisMinimum = list.first().timestamp - 86400000f / 2
            axisMaximum = list.last().timestamp + 86400000f / 2
        }

        list.forEach {
            chartEntryList.add(BarEntry(it.timestamp.toFloat(), it.count.toFloat()))
        }

        val dataSets = mutableListOf<BarDataSet>()
        // Each entry goes into its own one-entry BarDataSet, all styled alike with the page color
        // and no value text.
        chartEntryList.forEach {
            val set = BarDataSet(mutableListOf(it), "data set")
            set.setHighLightColor(lighterColor)
            set.setColor(pageColor)
            set.setDrawValues(false)
            dataSets.add(set)
        }


        // All sets share one bar width; assigning the data and then calling invalidate redraws the
        // chart with the new bars.
        val barData = BarData(dataSets)
        barData.barWidth = maxWidth
        chartView.data = barData
        chartView.setFitBars(true)
        chartView.invalidate()

    }

    /**
     * Stores the model and shows the chart only when it has items, which keeps showData's
     * non-empty precondition.
     */
    fun bind(model: BarChartModel) {

        this.model = model


        if (model.datas.isEmpty()) {
            chartView.visibility = View.GONE
        } else {
            chartView.visibility = View.VISIBLE
            showData(model.datas)
        }
    }
}
