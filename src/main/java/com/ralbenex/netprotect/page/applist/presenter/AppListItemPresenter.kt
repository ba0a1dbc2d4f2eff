/*
 * Binds one app row. It looks up the installed app for the log's package to show the icon and
 * name, then shows the traffic and block counts, with gray icons where a value is zero. It flashes
 * the background once when the model asks. A click opens the detail screen for the row's package.
 * Holders are recycled, so bind first hides the start time and resets the flash, and an earlier
 * row leaves neither behind.
 */
package com.ralbenex.netprotect.page.applist.presenter

import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.mobileBytes
import com.ralbenex.netprotect.model.packageName
import com.ralbenex.netprotect.model.wifiBytes
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bumptech.glide.Glide
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.applist.model.AppListItemModel
import com.ralbenex.netprotect.utils.blockEnableColor
import com.ralbenex.netprotect.utils.grayColor
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.uibase.widget.ColorImageView
import com.ralbenex.universe.extensions.toHumanK
import com.ralbenex.universe.extensions.toHumanByte
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter
import com.ralbenex.universe.utils.appinfo.loadIcon
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.format.DateTimeFormat

class AppListItemPresenter(private val view: View) : BaseViewHolder(view), LifecycleObserver {

    private var model: AppListItemModel? = null

    /**
     * Fades the background up to 0.8 alpha and back down over one second; the sequence ends at 0,
     * so the row looks unchanged afterwards.
     */
    private val bgAnimator by lazy {
        ObjectAnimator.ofFloat(view.findViewById<View>(R.id.itemBg), "alpha", 0f, 0.8f, 0f).apply {
            duration = 1000
            interpolator = FastOutSlowInInterpolator()
        }
    }

    /**
     * The view's context must be a LifecycleOwner, or this cast throws when the holder is created.
     */
    init {
        (view.context as LifecycleOwner).lifecycle.addObserver(this)
    }

    fun bind(model: AppListItemModel) {
        this.model = model

        view.findViewById<TextView>(R.id.startTimeView)
            .setVisible(false)

        model.log?.let { log ->
            val appInfo = BrowserAppGetter.getAppInfo(log.packageName)

            appInfo?.let {
                Glide.with(view.context)
                    .load(it.loadIcon())
                    .into(view.findViewById<ImageView>(R.id.appIcon))

                view.findViewById<TextView>(R.id.appName).text = appInfo.name
            } ?: run {
                // An app no longer installed leaves a recycled row without the last app's icon and name.
                Glide.with(view.context).clear(view.findViewById<ImageView>(R.id.appIcon))
                view.findViewById<TextView>(R.id.appName).text = null
            }

            view.findViewById<TextView>(R.id.mobile).text = log.mobileBytes.toHumanByte()
            view.findViewById<TextView>(R.id.wifi).text = log.wifiBytes.toHumanByte()
            view.findViewById<TextView>(R.id.blocks).text = log.blockCount.toHumanK()

            // The pattern prints a short month name run into the day, then the time, for example
            // Mar05 14:03:22.
            view.findViewById<TextView>(R.id.startTimeView).text =
                DateTimeFormat.forPattern("MMMdd HH:mm:ss").print(log.startTime)
            // A start time of zero counts as unset and keeps the field hidden.
            view.findViewById<TextView>(R.id.startTimeView).setVisible(log.startTime != 0L)

            view.findViewById<ColorImageView>(R.id.wifiIcon).setColor(if (log.wifiBytes == 0L) grayColor else blockEnableColor)
            view.findViewById<ColorImageView>(R.id.blocksIcon)
                .setColor(if (log.blockCount == 0L) grayColor else blockEnableColor)
        }

        // Canceling and zeroing the alpha keeps a flash started for an earlier row of this
        // recycled view from carrying over.
        bgAnimator.cancel()
        view.findViewById<View>(R.id.itemBg).alpha = 0f

        // Any non-null withAnim, even false, starts the flash. Clearing it afterwards means a
        // later rebind of the same model, such as after scrolling back, shows no flash.
        if (model.withAnim != null) {
            bgAnimator.start()
        }
        model.withAnim = null

        // The listener captures this bind's model, so a recycled view opens the app it currently
        // shows.
        view.setOnClickListener {
            openAppDetail(model)
        }

        view.findViewById<ImageView>(R.id.pluginView).setVisible(false)
    }

    private fun openAppDetail(model: AppListItemModel) {
        AppDetailActivity.launch(
            view.context,
            model.log?.packageName
        )
    }
}
