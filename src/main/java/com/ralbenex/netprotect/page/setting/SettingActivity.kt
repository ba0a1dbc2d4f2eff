package com.ralbenex.netprotect.page.setting

import android.os.Bundle
import android.view.View
import app.base.ToolbarActivity
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.setting.mvp.presenter.SettingContentPresenter

/** The settings: language, privacy, apps, browser plugin, help, rating, premium and feedback. */
class SettingActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitle(R.string.settings)
        // The presenter wires every settings row's click handler itself, so no reference is kept
        // here.
        SettingContentPresenter(findViewById<View>(R.id.containerView))
    }
}
