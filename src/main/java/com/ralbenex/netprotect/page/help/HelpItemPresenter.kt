/*
 * Binds one help row: it shows the title and, on click, either opens the link in a custom tab or
 * starts feedback. Feedback gets prefilled text with the default browser package, API level,
 * device model, app name and version.
 */
package com.ralbenex.netprotect.page.help

import android.os.Build
import android.view.View
import android.widget.TextView
import com.ralbenex.netprotect.BuildConfig
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.utils.DEFAULT_BROWSER_PACKAGE
import com.ralbenex.netprotect.utils.startFeedback
import com.ralbenex.uibase.utils.ResourceHelper
import com.ralbenex.uibase.widget.customtabs.CustomTabLauncher
import com.ralbenex.universe.extensions.tryCatch
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HelpItemPresenter(private val view: View) : BaseViewHolder(view) {

    fun getView(): View = view

    fun bind(data: HelpItem) {
        view.findViewById<TextView>(R.id.tvTitle).setText(data.textRes)

        // Set on every bind and replacing any listener a recycled row held, so a click always acts
        // on the item bound last.
        view.setOnClickListener {
            onItemClick(data)
        }
    }

    private fun onItemClick(data: HelpItem) {
        // The link "feedback" is a key, not a URL; any other value goes to CustomTabLauncher as an
        // address.
        if (data.link == "feedback") {
            sendFeedback()
        } else {
            CustomTabLauncher(getView().context)
                .launchUrl(data.link)
        }
    }

    private fun sendFeedback() {
        tryCatch {
            val info = buildFeedbackInfo()
            startFeedback(view.context, info)
        }
    }

    private fun buildFeedbackInfo(): String {
        // Lines end in \r\n, and sections are separated by blank \r\n lines.
        var text = "Website showing ads: \r\n" +
                "example.com" +
                "\r\n\r\n\r\n"
        text += "Browser: ${DEFAULT_BROWSER_PACKAGE}\r\n\r\n"
        val apiLevel = Build.VERSION.SDK_INT
        val model = Build.MODEL
        text += "OS: $apiLevel , MODEL: $model\r\n"
        text += ResourceHelper.getString(R.string.app_name) + " Version: " + BuildConfig.VERSION_NAME + "\r\n"
        return text
    }
}
