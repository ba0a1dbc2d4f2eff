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

    private val activity: Activity = ContextUtils.findActivity(view)!!

    init {
        view.findViewById<View>(R.id.itemLanguage).setOnClickListener(SettingFirstClickListener(this))
        view.findViewById<View>(R.id.itemPrivacy).setOnClickListener(SettingSecondClickListener(this))
        view.findViewById<View>(R.id.itemAppList).setOnClickListener(SettingThirdClickListener(this))
        view.findViewById<View>(R.id.itemPlugin).setOnClickListener(SettingFourthClickListener(this))
        view.findViewById<View>(R.id.itemHelp).setOnClickListener(SettingFifthClickListener(this))
        view.findViewById<View>(R.id.itemRate).setOnClickListener(SettingSixthClickListener(this))
        view.findViewById<View>(R.id.itemPremium).apply {
            setOnClickListener(SettingSeventhClickListener(this@SettingContentPresenter))
            setVisible(!isPremium())
        }
        view.findViewById<View>(R.id.itemFeedback).setOnClickListener(SettingSingletonClickListener.INSTANCE)
    }

    companion object {
        @JvmStatic
        fun onFirstItemClick(presenter: SettingContentPresenter, view: View) {
            LanguagePresenter(presenter.activity).show()
        }

        @JvmStatic
        fun onSecondItemClick(presenter: SettingContentPresenter, view: View) {
            PrivacyDialog(presenter.activity).show()
        }

        @JvmStatic
        fun onThirdItemClick(presenter: SettingContentPresenter, view: View) {
            presenter.activity.startActivity(Intent(presenter.activity, AppListActivity::class.java))
        }

        @JvmStatic
        fun onFourthItemClick(presenter: SettingContentPresenter, view: View) {
            PluginActivity.start(presenter.activity)
        }

        @JvmStatic
        fun onFifthItemClick(presenter: SettingContentPresenter, view: View) {
            HelpActivity.start(presenter.activity)
        }

        @JvmStatic
        fun onSixthItemClick(presenter: SettingContentPresenter, view: View) {
            tryCatch { presenter.activity.startActivity(createRateIntent()) }
        }

        @JvmStatic
        fun onSeventhItemClick(presenter: SettingContentPresenter, view: View) {
            showProDialog(presenter.activity)
        }

        @JvmStatic
        fun onStaticItemClick(view: View) {
            tryCatch { startFeedback(view.context, "Browser: $DEFAULT_BROWSER_PACKAGE\r\n") }
        }
    }
}
