/*
 * Shows the detail page for one app. It reads a package name from the launch intent, looks the app
 * up, and closes the screen if no app is found. Each presenter owns one view region and is built
 * lazily on first use. Presenters get the looked-up app directly in onCreate, and later updates
 * come from a ViewModel's LiveData streams. The ViewModel receives the app and has all its
 * observers registered before attach is called. Clearing the log calls attach again to reload the
 * page.
 */
package com.ralbenex.netprotect.page.appdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.AppFilterLog
import com.ralbenex.netprotect.page.appdetail.model.AdModel
import com.ralbenex.netprotect.page.appdetail.model.AppBlockItem
import com.ralbenex.netprotect.page.appdetail.model.AppDetailInfo
import com.ralbenex.netprotect.page.appdetail.model.AppInfoHolder
import com.ralbenex.netprotect.page.appdetail.model.AppUsageInfo
import com.ralbenex.netprotect.page.appdetail.model.BarChartModel
import com.ralbenex.netprotect.page.appdetail.model.DataListHolder
import com.ralbenex.netprotect.page.appdetail.model.ToggleState
import com.ralbenex.netprotect.page.appdetail.presenter.AppDetailAdPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.AppDetailBarChartPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.AppDetailSettingsPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.AppDetailStatisticsPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.AppDetailToolBarPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.AppInfoPresenter
import com.ralbenex.netprotect.page.appdetail.presenter.LineChartPresenter
import com.ralbenex.netprotect.page.appdetail.utils.confirmClearLog
import com.ralbenex.netprotect.page.appdetail.utils.showTechInfo
import com.ralbenex.netprotect.page.appdetail.viewmodel.AppDetailViewModel
import com.ralbenex.netprotect.page.plugin.PluginActivity
import com.ralbenex.netprotect.utils.clearFilterLog
import com.ralbenex.netprotect.utils.isPluginApp
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter
import com.ralbenex.universe.utils.appinfo.appColor
import com.ralbenex.universe.utils.applyThemeColor
import com.ralbenex.uibase.utils.ResourceHelper
import app.base.ToolbarActivity

class AppDetailActivity : ToolbarActivity() {

    companion object {
        // Does nothing when no package name is given.
        fun launch(context: Context, packageName: String?) {
            packageName ?: return
            val intent = Intent(context, AppDetailActivity::class.java)
            // This key must match the one read in appInfo; otherwise the lookup receives null.
            intent.putExtra("extra_package", packageName)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only in onCreate after the app is found, so the clear-log callback depends on
     * onCreate having got that far.
     */
    private lateinit var viewModel: AppDetailViewModel

    private val toolbarPresenter by lazy {
        AppDetailToolBarPresenter(findViewById(R.id.toolbar))
    }

    private val statisticsPresenter by lazy {
        AppDetailStatisticsPresenter(findViewById(R.id.headerLayout))
    }

    private val appInfoPresenter by lazy {
        AppInfoPresenter(findViewById(R.id.appInfoLayout))
    }

    private val lineChartPresenter by lazy {
        LineChartPresenter(findViewById(R.id.blockLineChart))
    }

    private val barChartPresenter by lazy {
        AppDetailBarChartPresenter(findViewById(R.id.barChartView))
    }

    /**
     * The empty-string fallback only applies when appInfo is null, and onCreate finishes before
     * any settings update is observed in that case.
     */
    private val settingsPresenter by lazy {
        AppDetailSettingsPresenter(
            findViewById(R.id.settingsContainer), appInfo?.packageName ?: ""
        )
    }

    private val adPresenter by lazy {
        AppDetailAdPresenter(findViewById(R.id.adContainer))
    }

    /**
     * Read once, on first access, which happens in onCreate through pageColor. It is null when the
     * extra is absent or the lookup finds nothing.
     */
    private val appInfo by lazy {
        val packageName = intent?.getStringExtra("extra_package")
        BrowserAppGetter.getAppInfo(packageName)
    }

    /**
     * Falls back to the accent colour twice: once when appInfo is null, and once as the default
     * handed to appColor.
     */
    private val pageColor by lazy {
        appInfo?.appColor(ResourceHelper.getColor(R.color.colorAccent))
            ?: ResourceHelper.getColor(R.color.colorAccent)
    }

    private fun initViewModel(): AppDetailViewModel {
        val appDetailViewModel = ViewModelProvider(this).get(AppDetailViewModel::class.java)
        // The assertion holds because this is only called from onCreate after appInfo was checked
        // to be non-null.
        appDetailViewModel.setAppInfo(appInfo!!)
        // Observers are tied to this activity's lifecycle, so none are removed by hand.
        appDetailViewModel.appInfoLiveData.observe(this, Observer { onAppInfoChanged(it) })
        appDetailViewModel.statisticsCountLiveData.observe(this, Observer { onStatisticsCountChanged(it) })
        appDetailViewModel.statisticsTimeLiveData.observe(this, Observer { onStatisticsTimeChanged(it) })
        appDetailViewModel.chartDataLiveData.observe(this, Observer { onChartDataChanged(it) })
        appDetailViewModel.settingsLiveData.observe(this, Observer { onSettingsChanged(it) })
        return appDetailViewModel
    }

    private fun onAppInfoChanged(appStatus: AppFilterLog?) {
        appInfoPresenter.bind(AppDetailInfo(appStatus = appStatus))
    }

    private fun onStatisticsCountChanged(
        count: Int?
    ) {
        // Count and time arrive on separate streams, so each bind passes an AppUsageInfo with only
        // that one field given.
        statisticsPresenter.bind(AppUsageInfo(position = count))
    }

    private fun onStatisticsTimeChanged(
        time: Long?
    ) {
        statisticsPresenter.bind(AppUsageInfo(timestamp = time))
    }

    private fun onChartDataChanged(list: List<AppBlockItem>) {
        // The same list feeds both charts, so they always show the same data.
        lineChartPresenter.bind(DataListHolder(list))
        barChartPresenter.bind(BarChartModel(list))
    }

    private fun onSettingsChanged(toggle: ToggleState) {
        settingsPresenter.bind(toggle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_app_detail)

        // Runs before the null check, so even a missing app gets the theme before the screen
        // closes.
        applyThemeColor(this, pageColor)

        val appInfo = appInfo
        if (appInfo == null) {
            finish()
            return
        }

        // Must come before attach below, since attach is a ViewModel call.
        viewModel = initViewModel()

        toolbarPresenter.bind(AppInfoHolder(appInfo))
        statisticsPresenter.bind(AppUsageInfo(appInfo))
        appInfoPresenter.bind(AppDetailInfo(appInfo = appInfo))
        // The ad region is bound with a fresh AdModel and does not depend on the app.
        adPresenter.bind(AdModel())

        // Called only after every observer is registered.
        viewModel.attach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val appInfo = appInfo

        // A missing package name becomes an empty string here and gets whatever menu isPluginApp
        // picks for it.
        if ((appInfo?.packageName ?: "").isPluginApp()) {
            menuInflater.inflate(
                R.menu.menu_app_detail_plugin,
                menu
            )
        } else {
            menuInflater.inflate(R.menu.menu_app_detail, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_clear -> {
                // Clearing happens only after the user confirms. Once the log is cleared, attach
                // runs again so the ViewModel streams refresh the page.
                confirmClearLog(this, appInfo?.packageName ?: "") {
                    (appInfo?.packageName ?: "").clearFilterLog {
                        viewModel.attach(this)
                    }
                }
            }
            R.id.action_tech_info -> {
                showTechInfo(this, appInfo?.packageName ?: "")
            }
            R.id.action_plugin -> PluginActivity.start(this)
        }

        // Called for every item, including those already handled above, so its return value is
        // what the framework sees.
        return super.onOptionsItemSelected(item)
    }

}
