package com.ralbenex.netprotect.page.appdetail.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.appdetail.model.AppDetailInfo
import com.ralbenex.netprotect.page.appdetail.model.AppInfoHolder
import com.ralbenex.netprotect.page.appdetail.model.AppUsageInfo
import com.ralbenex.netprotect.page.appdetail.model.DataListHolder
import com.ralbenex.netprotect.page.appdetail.model.ToggleState
import com.ralbenex.netprotect.utils.formatTime
import com.ralbenex.netprotect.utils.onVpnSettingChange
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.extensions.toHumanByte
import com.ralbenex.universe.extensions.toHumanK
import com.ralbenex.universe.utils.ContextUtils
import com.ralbenex.universe.utils.appinfo.loadIcon

/**
 * The toolbar's title: the app's name, set as the activity's title, since the action bar puts the
 * window title on the toolbar after onCreate.
 */
class AppDetailToolBarPresenter(private val toolbar: Toolbar) {
    fun bind(model: AppInfoHolder) {
        // Nothing is set when the toolbar is not inside an activity.
        ContextUtils.findActivity(toolbar)?.title = model.appInfo.name
    }
}

/** The header: the app's icon and name, its block count and its last block. */
class AppDetailStatisticsPresenter(private val view: View) {
    fun bind(model: AppUsageInfo) {
        // Each part is drawn only when its field is non-null, so a partial model leaves the other
        // views as they were.
        model.appInfo?.let {
            view.findViewById<ImageView>(R.id.appIcon).setImageDrawable(it.loadIcon())
            view.findViewById<TextView>(R.id.appName).text = it.name
        }
        model.position?.let { view.findViewById<TextView>(R.id.blocks).text = it.toHumanK() }
        model.timestamp?.let {
            // A zero timestamp means there is no block yet and shows as a dash.
            view.findViewById<TextView>(R.id.startTimeView).text = if (it == 0L) "-" else formatTime(it)
        }
    }
}

/** The app's package and the data its blocked requests would have used. */
class AppInfoPresenter(private val view: View) {
    fun bind(model: AppDetailInfo) {
        model.appInfo?.let { view.findViewById<TextView>(R.id.packageNameView).text = it.packageName }
        model.appStatus?.let {
            view.findViewById<TextView>(R.id.mobile).text = it.bytesSent.toHumanByte()
            view.findViewById<TextView>(R.id.wifi).text = it.bytesReceive.toHumanByte()
        }
    }
}

/** The blocks of each day as a line. */
class LineChartPresenter(private val chart: LineChart) {
    fun bind(model: DataListHolder) {
        // Hidden with fewer than two days, since a single point draws no line. The data is set
        // either way.
        chart.setVisible(model.datas.size > 1)
        // One entry per day: x is the day's start in ms, and y is that day's block count.
        chart.data = LineData(listOf(LineDataSet(model.datas.map { Entry(it.timestamp.toFloat(), it.count.toFloat()) }.toMutableList(), "blocks")))
    }
}

/**
 * Whether the app's connections are filtered (a change restarts the VPN); locked for the app
 * itself, which is never filtered; the note shows while expanded.
 */
class AppDetailSettingsPresenter(private val view: View, private val packageName: String) {
    fun bind(model: ToggleState) {
        val switch = view.findViewById<SwitchCompat>(R.id.filterSwitch)
        // The listener is removed before isChecked is set, so binding does not fire it and restart
        // the VPN.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = model.isSelected
        switch.isEnabled = !model.isLocked
        view.findViewById<TextView>(R.id.filterNote).setVisible(model.isExpanded)
        switch.setOnCheckedChangeListener { _, checked ->
            model.isSelected = checked
            // Checked means filtered, so unchecking excludes the app.
            NetBlocker.setAppExcluded(packageName, !checked)
            onVpnSettingChange()
        }
    }
}
