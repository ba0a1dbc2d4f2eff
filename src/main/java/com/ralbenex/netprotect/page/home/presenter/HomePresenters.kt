package com.ralbenex.netprotect.page.home.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.netprotect.page.home.adapter.HomeAdapter
import com.ralbenex.netprotect.page.home.model.AdItem
import com.ralbenex.netprotect.page.home.model.HomeAppItem
import com.ralbenex.netprotect.page.home.model.HomeContentModel
import com.ralbenex.netprotect.page.home.model.HomeStatisticsModel
import com.ralbenex.netprotect.page.home.model.HomeTitleModel
import com.ralbenex.netprotect.page.home.widget.HomeLogEmptyLayout
import com.ralbenex.netprotect.page.home.widget.PremiumItemLayout
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.extensions.toHumanByte
import com.ralbenex.universe.extensions.toHumanK
import com.ralbenex.universe.utils.ContextUtils
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter
import com.ralbenex.universe.utils.appinfo.loadIcon
import unnamed.AppRecommendManager

/** The header: how many requests were blocked and how much data that saved. */
class HomeHeaderStatisticsPresenter(private val view: View) {
    fun bind(model: HomeStatisticsModel) {
        // Each figure changes only when it is non-null, so one model can update just the count or
        // just the data.
        model.count?.let { view.findViewById<TextView>(R.id.blockCountView).text = it.toHumanK() }
        model.blockedData?.let { view.findViewById<TextView>(R.id.blockDataView).text = it.toHumanByte() }
    }
}

/** The toolbar's title: the app's name. */
class HomeTitlePresenter(private val toolbar: Toolbar, activity: MainActivity) {
    init {
        // Set once here, and bind never changes it.
        toolbar.title = activity.getString(R.string.app_name)
    }

    /** The title stays as it is; the screen's end (screenEnded) needs nothing from it. */
    fun bind(model: HomeTitleModel) {
    }
}

/**
 * The list of apps with blocks (with the banner and tip rows), the empty view while it has no app,
 * and the premium card under it.
 */
class HomeContentPresenter(private val listView: RecyclerView) {

    private val adapter = HomeAdapter()
    /**
     * Throws when the list is not inside an activity. The views below are looked up in the whole
     * window.
     */
    private val root = ContextUtils.findActivity(listView)!!.window.decorView

    init {
        listView.layoutManager = LinearLayoutManager(listView.context)
        listView.adapter = adapter
        // Each window view is skipped when the layout lacks it.
        root.findViewById<PremiumItemLayout>(R.id.premiumItem)?.bindPremiumState(false)
    }

    fun bind(model: HomeContentModel) {
        model.logs?.let { logs ->
            adapter.setList(logs)
            // Only app rows that are not AdItem count, so banner and tip rows on their own still
            // show the empty view.
            val hasApps = logs.any { it is HomeAppItem && it !is AdItem }
            root.findViewById<HomeLogEmptyLayout>(R.id.emptyView)?.let {
                it.setVisible(!hasApps)
                // Called whether or not the view is shown.
                it.showLoadingState()
            }
        }
        if (model.requestVpnRecommend == true) {
            // Only an explicit true does this. Null or false leaves the recommendation alone.
            AppRecommendManager.updateConfig(false)
        }
    }
}

/** A row of an app with blocks; a tap opens the app's detail. */
class HomeLogItemPresenter(view: View) : BaseViewHolder(view) {
    fun bind(item: HomeAppItem) {
        // A row without config keeps whatever it showed before, including its click listener.
        val log = item.config ?: return
        // The log's url is used as the package name for the lookup, the label and the launch.
        val packageName = log.url
        val appInfo = BrowserAppGetter.getAppInfo(packageName)
        // Falls back to the package name when the app is not found.
        getView<TextView>(R.id.appName).text = appInfo?.name ?: packageName
        getView<TextView>(R.id.blocks).text = log.blockCount.toHumanK()
        Glide.with(itemView.context).load(appInfo?.loadIcon()).into(getView<ImageView>(R.id.appIcon))
        itemView.setOnClickListener { AppDetailActivity.launch(itemView.context, packageName) }
    }
}

/** The tip row, shown while it is enabled. */
class TitleItemPresenter(view: View) : BaseViewHolder(view) {
    fun bind(item: AdItem) {
        // A disabled tip is hidden.
        itemView.setVisible(item.enabled)
    }
}
