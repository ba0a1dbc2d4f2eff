/*
 * Binds one merged group of log entries to a list row. The first entry drives the icon, host, full
 * URL, time and blocked background. When there are more entries, mergeMoreView shows how many
 * others there are and a time taken from the last entry. A click opens the detail screen with the
 * whole group stored by bind.
 */
package com.ralbenex.netprotect.page.loglist.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.utils.isBlocked
import com.ralbenex.netprotect.page.logdetail.LogDetailActivity
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.utils.formatTime
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.utils.appinfo.loadIcon
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LogListItemHolder constructor(val view: View) : BaseViewHolder(view) {

    /**
     * Null until bind runs, so a click before that does nothing.
     */
    private var model: LogEntryList? = null

    init {
        // Set once per holder; the click reads model when it fires, so a recycled holder opens its
        // current group.
        view.setOnClickListener(LogListPresenterClickListener(this))
    }

    companion object {
        @JvmStatic
        fun onItemClicked(presenter: LogListItemHolder, view: View) {
            presenter.model?.let { LogDetailActivity.start(view.context, it) }
        }
    }

    fun bind(model : LogEntryList) {
        this.model = model

        // For an empty group, bind stores the model and then returns, so no views are updated.
        val item = model.logs.getOrNull(0) ?: return

        itemView.findViewById<ImageView>(R.id.iconView).apply {
            // The icon is hidden when there is no app info, and only then is Glide skipped.
            setVisible(item.appInfo != null)
            item.appInfo?.let { appInfo ->
                    Glide.with(itemView.context)
                        .load(appInfo.loadIcon())
                        .into(itemView.findViewById<ImageView>(R.id.iconView))
            }
        }

        item.filterLog.let {
            itemView.findViewById<TextView>(R.id.urlView).text = it.url
            itemView.findViewById<TextView>(R.id.fullUrlView).text = StringBuilder().apply {
                // The scheme comes from isHttps alone; url is appended as stored.
                val scheme = if (it.isHttps) "https://" else "http://"
                append(scheme)
                append(it.url)
            }.toString()
            itemView.findViewById<TextView>(R.id.timeView).text = formatTime(it.startTime)
            itemView.setBackgroundResource(if (it.isBlocked()) R.color.block else R.color.transparent)
        }

        // With 4 entries, the text reports 3 more. For the time: first start 0 and last end 90000
        // gives 90000, which is under 120000, so the end time is used; a gap of 200000 uses the
        // last start time.
        if (model.logs.size > 1){
            // Within two minutes of the first entry, show the last entry's end time, otherwise its start time
            val timeValue = if (Math.abs(item.filterLog.startTime - model.logs.last().filterLog.endTime) < 1000 * 60 * 2){
                model.logs.last().filterLog.endTime
            } else {
                model.logs.last().filterLog.startTime
            }

            val time = formatTime(timeValue)

            // The string resource takes the count of other entries and the formatted time as its
            // arguments.
            itemView.findViewById<TextView>(R.id.mergeMoreView).text = itemView.context.getString(R.string.more_log, model.logs.size - 1, time)
        }

        // Visibility is set on every bind, so a recycled single-entry row hides text left from an
        // earlier group.
        itemView.findViewById<TextView>(R.id.mergeMoreView).setVisible(model.logs.size > 1)
    }
}
