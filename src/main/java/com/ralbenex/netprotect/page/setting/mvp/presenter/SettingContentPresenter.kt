/*
 * Wires each settings row to a listener that calls one handler in the companion object. Most
 * listeners carry this presenter so the handler can reach the hosting activity. The feedback row
 * uses a shared listener instance because its handler needs only the clicked view. The handlers
 * open the language and privacy dialogs, the app list, the plugin and help screens, the rate
 * intent, the premium dialog and a feedback message. Whether the premium row is visible is decided
 * once, when the presenter is built.
 */
package com.ralbenex.netprotect.page.setting.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.applist.AppListActivity
import com.ralbenex.netprotect.page.help.HelpActivity
import com.ralbenex.netprotect.page.home.utils.showProDialog
import com.ralbenex.netprotect.page.plugin.PluginActivity
import com.ralbenex.netprotect.page.privacy.PrivacyDialog
import com.ralbenex.netprotect.page.setting.language.LanguagePresenter
import com.ralbenex.netprotect.utils.DEFAULT_BROWSER_PACKAGE
import com.ralbenex.netprotect.utils.createRateIntent
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.startFeedback
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.extensions.tryCatch
import com.ralbenex.universe.utils.ContextUtils

/**
 * The settings' rows: language, privacy, app list, plugin, help, rate and premium (hidden for
 * premium users), and the static feedback row.
 */
class SettingContentPresenter(private val view: View) {

    /**
     * Found from the view's context; the non-null assertion throws if the view is not hosted in an
     * activity.
     */
    private val activity: Activity = ContextUtils.findActivity(view)!!

    init {
        view.findViewById<View>(R.id.itemLanguage).setOnClickListener(SettingLanguageClickListener(this))
        view.findViewById<View>(R.id.itemPrivacy).setOnClickListener(SettingPrivacyClickListener(this))
        view.findViewById<View>(R.id.itemAppList).setOnClickListener(SettingAppListClickListener(this))
        view.findViewById<View>(R.id.itemPlugin).setOnClickListener(SettingPluginClickListener(this))
        view.findViewById<View>(R.id.itemHelp).setOnClickListener(SettingHelpClickListener(this))
        view.findViewById<View>(R.id.itemRate).setOnClickListener(SettingRateClickListener(this))
        view.findViewById<View>(R.id.itemPremium).apply {
            setOnClickListener(SettingPremiumClickListener(this@SettingContentPresenter))
            // Hidden for premium users; this is not rechecked if premium status changes while the
            // screen is open.
            setVisible(!isPremium())
        }
        // This handler needs no presenter, so one shared instance serves.
        view.findViewById<View>(R.id.itemFeedback).setOnClickListener(SettingFeedbackClickListener.INSTANCE)
    }

    companion object {
        @JvmStatic
        fun onLanguageItemClick(presenter: SettingContentPresenter, view: View) {
            LanguagePresenter(presenter.activity).show()
        }

        @JvmStatic
        fun onPrivacyItemClick(presenter: SettingContentPresenter, view: View) {
            PrivacyDialog(presenter.activity).show()
        }

        @JvmStatic
        fun onAppListItemClick(presenter: SettingContentPresenter, view: View) {
            // Starts the app list with an explicit intent that carries no extras.
            presenter.activity.startActivity(Intent(presenter.activity, AppListActivity::class.java))
        }

        @JvmStatic
        fun onPluginItemClick(presenter: SettingContentPresenter, view: View) {
            PluginActivity.start(presenter.activity)
        }

        @JvmStatic
        fun onHelpItemClick(presenter: SettingContentPresenter, view: View) {
            HelpActivity.start(presenter.activity)
        }

        @JvmStatic
        fun onRateItemClick(presenter: SettingContentPresenter, view: View) {
            // startActivity throws ActivityNotFoundException when no app handles the intent, so
            // the call runs inside tryCatch.
            tryCatch { presenter.activity.startActivity(createRateIntent()) }
        }

        @JvmStatic
        fun onPremiumItemClick(presenter: SettingContentPresenter, view: View) {
            showProDialog(presenter.activity)
        }

        @JvmStatic
        fun onFeedbackItemClick(view: View) {
            // The feedback message starts with a line that names the default browser package,
            // ended with CRLF.
            tryCatch { startFeedback(view.context, "Browser: $DEFAULT_BROWSER_PACKAGE\r\n") }
        }
    }
}
