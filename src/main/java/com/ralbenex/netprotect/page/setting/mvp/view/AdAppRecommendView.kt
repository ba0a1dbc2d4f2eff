/*
 * Fills the inflated view_app_recommend layout with the first of AppRecommendManager's
 * recommendations, once at construction. With no entry the view is gone; otherwise it sets the
 * title and description and makes the action text open the entry's link.
 */
package com.ralbenex.netprotect.page.setting.mvp.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ralbenex.netprotect.R
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.extensions.tryCatch
import unnamed.AppRecommendManager

/** A recommended app where no ad shows: its name and line, and a button to its store page. */
class AdAppRecommendView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_app_recommend, this)
        val entry = AppRecommendManager.getRecommendations().firstOrNull()
        setVisible(entry != null)
        if (entry != null) {
            findViewById<TextView>(R.id.titleView).text = entry.title
            findViewById<TextView>(R.id.descView).text = entry.description
            findViewById<TextView>(R.id.actionTextView).setOnClickListener {
                // startActivity throws when no app can open the link; tryCatch logs that instead
                // of letting the click crash.
                tryCatch { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(entry.link))) }
            }
        }
    }
}
