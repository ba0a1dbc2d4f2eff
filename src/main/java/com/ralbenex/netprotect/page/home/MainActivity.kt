/*
 * Hosts the home screen. Presenters for the toolbar title, statistics header, action button and
 * log list render the state that HomeViewModel publishes through LiveData. onCreate builds the
 * presenters before the view model, so every observer callback has its target. It then defers the
 * rate dialog and config refreshes until the list view runs posted work. onResume reloads data
 * when needRefresh() says so and syncs premium state. Static companion handlers receive the
 * activity explicitly and turn each LiveData value into a partial model for one presenter.
 */
package com.ralbenex.netprotect.page.home

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.activity.BaseRefreshActivity
import com.android.facebook.ads
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.FilterFlags
import com.ralbenex.netprotect.manager.config.AppConfigManager
import com.ralbenex.netprotect.manager.rule.RuleConfigSyncer
import com.ralbenex.netprotect.page.help.HelpActivity
import com.ralbenex.netprotect.page.home.model.HomeActionModel
import com.ralbenex.netprotect.page.home.model.HomeAppItem
import com.ralbenex.netprotect.page.home.model.HomeContentModel
import com.ralbenex.netprotect.page.home.model.HomeItem
import com.ralbenex.netprotect.page.home.model.HomeStatisticsModel
import com.ralbenex.netprotect.page.home.model.HomeTitleModel
import com.ralbenex.netprotect.page.home.presenter.HomeActionButtonPresenter
import com.ralbenex.netprotect.page.home.presenter.HomeContentPresenter
import com.ralbenex.netprotect.page.home.presenter.HomeEventDispatcher
import com.ralbenex.netprotect.page.home.presenter.HomeHeaderStatisticsPresenter
import com.ralbenex.netprotect.page.home.presenter.HomeTitlePresenter
import com.ralbenex.netprotect.page.home.utils.countHomeOpen
import com.ralbenex.netprotect.page.home.utils.showProDialog
import com.ralbenex.netprotect.page.home.utils.showRateDialog
import com.ralbenex.netprotect.page.home.viewmodel.HomeViewModel
import com.ralbenex.netprotect.page.loglist.LogListActivity
import com.ralbenex.netprotect.page.rulelist.RuleListActivity
import com.ralbenex.netprotect.page.setting.SettingActivity
import com.ralbenex.netprotect.utils.checkPremium
import com.ralbenex.netprotect.utils.createRateIntent
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.syncPremium
import com.ralbenex.uibase.widget.AsyncViewStub
import com.ralbenex.universe.extensions.tryCatch
import com.ralbenex.universe.report.report
import com.ralbenex.universe.utils.Logger
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import unnamed.AppRecommendManager

class MainActivity : BaseRefreshActivity() {

    private lateinit var viewModel: HomeViewModel
    /**
     * Created at construction, with this activity, before onCreate runs.
     */
    private val dispatcher = HomeEventDispatcher(this)

    /**
     * Lazy, so the AsyncViewStub is looked up and its get() called only on first use, after
     * setContentView, by whichever of onResume, onDestroy or an observer comes first.
     */
    private val statisticsPresenter by lazy {
        HomeHeaderStatisticsPresenter(findViewById<AsyncViewStub>(R.id.statistics).get())
    }

    private val actionPresenter by lazy {
        HomeActionButtonPresenter(findViewById<AsyncViewStub>(R.id.viewAction).get())
    }

    /**
     * Set in initPresenters, which must run before initViewModel because onLogsChanged and
     * onVpnRecommendRequested read it.
     */
    private lateinit var contentPresenter: HomeContentPresenter
    private var titlePresenter: HomeTitlePresenter? = null

    private fun initPresenters() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        titlePresenter = HomeTitlePresenter(toolbar, this)

        val listView = findViewById<RecyclerView>(R.id.recyclerView)
        contentPresenter = HomeContentPresenter(listView)
    }

    private fun initViewModel(): HomeViewModel {
        // ViewModelProvider returns the same HomeViewModel across configuration changes, so
        // setActivity hands it the current activity each time.
        return ViewModelProvider(this).get(HomeViewModel::class.java).apply {
            setActivity(this@MainActivity)
            // Each observer is tied to this activity's lifecycle and forwards to a companion
            // handler with the activity passed explicitly.
            logs.observe(this@MainActivity) {
                onLogsChanged(this@MainActivity, it)
            }
            selectedApp.observe(this@MainActivity) {
                onEmptyEvent(it)
            }
            blockCount.observe(this@MainActivity) {
                onCountChanged(this@MainActivity, it)
            }
            blockedData.observe(this@MainActivity) {
                onBlockedDataChanged(this@MainActivity, it)
            }
            requestVpnRecommend.observe(this@MainActivity) {
                onVpnRecommendRequested(this@MainActivity, it)
            }
        }
    }

    /**
     * Reloads the block list and restarts count and realtime-log observation; onRefresh, by
     * contrast, only reloads the block list.
     */
    private fun refreshAll() {
        viewModel.loadBlockList()
        viewModel.observeCounts()
        viewModel.observeRealtimeLog()
    }

    override fun onRefresh() = viewModel.loadBlockList()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i("boot", "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Status bar styling via UltimateBarX
        UltimateBarX.statusBar(this).color(0).light(false).apply()

        initPresenters()
        viewModel = initViewModel()

        countHomeOpen()
        RuleConfigSyncer.sync()
        // The posted task runs after onCreate returns, once the view's message queue reaches it,
        // keeping these calls off the startup path.
        findViewById<RecyclerView>(R.id.recyclerView).post { initDeferred(this) }
        Logger.i("boot", "onCreate end")
        report("home_create", emptyMap())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_browser_home, menu)
        // Checked only when the menu is built; premium users do not see the premium entry.
        if (isPremium()) {
            menu.findItem(R.id.action_premium).isVisible = false
        }
        return true
    }

    override fun onDestroy() {
        // Before super.onDestroy, the dispatcher gets FilterFlags with firstFlag set, and both
        // header presenters get screenEnded models.
        dispatcher.dispatch(
            FilterFlags(
                firstFlag = true
            )
        )
        statisticsPresenter.bind(
            HomeStatisticsModel(
                screenEnded = true
            )
        )
        titlePresenter?.bind(
            HomeTitleModel(
                screenEnded = true
            )
        )
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_setting -> {
                startActivity(Intent(this, SettingActivity::class.java))
            }
            R.id.action_rule -> {
                RuleListActivity.start(this)
            }
            R.id.action_filter_log -> {
                startActivity(Intent(this, LogListActivity::class.java))
            }
            R.id.action_rate -> {
                tryCatch { startActivity(createRateIntent()) }
            }
            R.id.action_help -> {
                HelpActivity.start(this)
            }
            R.id.action_premium -> {
                showProDialog(this)
            }
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        ads.get(this)
        Logger.i("boot", "onResume start")

        // needRefresh comes from BaseRefreshActivity. When it is true, data reloads and the
        // statistics header is rebound with a HomeStatisticsModel built with no arguments, before
        // super.onResume.
        if (needRefresh()) {
            refreshAll()
            statisticsPresenter.bind(
                HomeStatisticsModel()
            )
        }
        super.onResume()
        syncPremium()
        checkPremium()
        // Posting makes the log mark when the queued message runs, after onResume returns.
        findViewById<RecyclerView>(R.id.recyclerView).post { logResumeEnd() }
    }

    companion object {
        private fun onLogsChanged(activity: MainActivity, list: List<HomeItem>?) {
            activity.contentPresenter.bind(
                HomeContentModel(logs = list)
            )

            // enableAction is true only for a null or empty list: no logs give true, three logs
            // give false.
            activity.actionPresenter.bind(HomeActionModel(
                enableAction = list.isNullOrEmpty()
            ))
        }

        private fun onEmptyEvent(event: HomeAppItem) {
        }

        /**
         * Each statistics handler fills a single field of HomeStatisticsModel: count here,
         * blockedData below.
         */
        private fun onCountChanged(activity: MainActivity, count: Int?) {
            activity.statisticsPresenter.bind(
                HomeStatisticsModel(
                    count = count
                )
            )
        }

        private fun onBlockedDataChanged(activity: MainActivity, bytes: Long?) {
            activity.statisticsPresenter.bind(
                HomeStatisticsModel(
                    blockedData = bytes
                )
            )
        }

        private fun onVpnRecommendRequested(activity: MainActivity, request: Boolean?) {
            activity.contentPresenter.bind(
                HomeContentModel(
                    requestVpnRecommend = request
                )
            )
        }

        /**
         * Runs from the task posted in onCreate: the rate dialog, then the app config refresh,
         * then the recommendation config update with true.
         */
        private fun initDeferred(activity: MainActivity) {
            showRateDialog(activity)
            AppConfigManager.refresh()
            AppRecommendManager.updateConfig(true)
        }

        private fun logResumeEnd() {
            Logger.i("boot", "onResume end")
        }

    }
}
