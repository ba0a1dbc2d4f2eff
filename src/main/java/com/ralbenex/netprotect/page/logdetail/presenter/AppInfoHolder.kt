/*
 * Binds an app row showing an icon and name, and on tap opens the app detail screen for that app's
 * package. A tap does nothing until bind has stored a model, and the static companion
 * dispatchClick is the only route from outside the class to the private handler.
 */
package com.ralbenex.netprotect.page.logdetail.presenter

import com.ralbenex.netprotect.R
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.logdetail.model.AppDetailItem
import com.ralbenex.netprotect.utils.isAppDetailSupported
import com.ralbenex.universe.utils.appinfo.loadIcon
import com.ralbenex.uibase.utils.extensions.setVisible

/**
 * Displays the name of the app that initiated the request.
 */
@Suppress("unused")
class AppInfoHolder(
    val view: View
) : BaseViewHolder(view) {
    init {
        view.setOnClickListener(LogDetailActionClickListener(this))
    }

    private fun dispatchClick(view: View) {
        // Nothing happens when no model is bound, when the app info or package name is null, or
        // when app detail is not supported.
        model?.appInfo?.packageName?.let { packageName ->
            if (isAppDetailSupported()) {
                AppDetailActivity.launch(view.context, packageName)
            }
        }
    }

    private var model: AppDetailItem? = null

    fun bind(model: AppDetailItem) {
        this.model = model

        // A null appInfo hides the row, but the icon load and name assignment still run with null
        // values.
        view.setVisible(model.appInfo != null)
        Glide.with(view.context)
            .load(model.appInfo?.loadIcon())
            .into(view.findViewById<ImageView>(R.id.appIcon))
        view.findViewById<TextView>(R.id.appName).text = model.appInfo?.name
    }

    companion object {
        @JvmStatic
        fun dispatchClick(presenter: AppInfoHolder, view: View) = presenter.dispatchClick(view)
    }
}
