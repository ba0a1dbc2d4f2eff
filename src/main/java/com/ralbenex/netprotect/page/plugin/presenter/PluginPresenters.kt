/*
 * Shows the plugin browsers in a vertical list. PluginContentPresenter's adapter creates a
 * PluginItemPresenter for each row and binds a PluginItem to it. Each holder keeps the item it
 * last bound. Its click listener reads that item to decide between the settings opener and the
 * store page.
 */
package com.ralbenex.netprotect.page.plugin.presenter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.extension.openYandexSetting
import com.ralbenex.netprotect.page.plugin.model.PluginItem
import com.ralbenex.netprotect.page.plugin.model.PluginItemGroup

/** The plugin browsers. */
class PluginContentPresenter(recyclerView: RecyclerView) {

    /**
     * Uses one layout for every row; createBaseViewHolder makes the adapter hand out
     * PluginItemPresenter instead of a plain holder.
     */
    private val adapter = object : BaseQuickAdapter<PluginItem, PluginItemPresenter>(R.layout.item_plugin) {
        override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int) = PluginItemPresenter(parent.getItemView(layoutResId))
        override fun convert(holder: PluginItemPresenter, item: PluginItem) = holder.bind(item)
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    fun bind(group: PluginItemGroup) {
        // Replaces the whole list with the group's items.
        adapter.setList(group.items)
    }
}

/** A plugin browser: a tap opens its content-blocker settings, or its store page when not installed. */
class PluginItemPresenter(view: View) : BaseViewHolder(view) {

    /**
     * Null until the first bind, so a click that arrives before then does nothing.
     */
    private var item: PluginItem? = null

    init {
        // Set once per holder; the holder is reused across items and reads the current item at
        // click time.
        view.setOnClickListener(PluginClickListener(this))
    }

    fun bind(item: PluginItem) {
        this.item = item
        getView<ImageView>(R.id.appIcon).setImageResource(item.iconRes)
        getView<TextView>(R.id.appName).text = item.name
        getView<TextView>(R.id.developerView).text = item.developer
        getView<RatingBar>(R.id.starView).rating = item.rating
        // Installed browsers show the enable label and the others show the install label.
        getView<TextView>(R.id.actionTextView).setText(if (item.installed) R.string.plugin_enable else R.string.plugin_install)
    }

    companion object {
        @JvmStatic
        fun onItemClicked(presenter: PluginItemPresenter, view: View) {
            val item = presenter.item ?: return
            if (item.installed) {
                openYandexSetting(view.context)
            } else {
                // Opens the details page for the item's package name through a market: URI.
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${item.packageName}")))
            }
        }
    }
}
