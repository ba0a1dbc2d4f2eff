/*
 * Builds the language dialog by hand, inflating one row per entry of languages and tagging each
 * row with its language and country pair. Tapping a row sets the locale from that tag, closes the
 * dialog and recreates the activity so that its resources load in the new language. The dialog is
 * held only so the click handler can close it.
 */
package com.ralbenex.netprotect.page.setting.language

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.locale.LanguageManager
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.utils.languages
import java.util.Locale

/** The language list: the current one is checked; a tap applies a language and recreates the screen. */
class LanguagePresenter(private val activity: Activity) {

    private var dialog: AlertDialog? = null

    fun show() {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        languages.forEach { (name, code) ->
            val row = LayoutInflater.from(activity).inflate(R.layout.item_language, list, false) as TextView
            row.text = name
            row.tag = code
            // Marks the row that matches the current language. Only that row gets the check icon;
            // 0 means no drawable on the other sides.
            row.isSelected = LanguageManager.isCurrentLanguage(code.first, code.second)
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (row.isSelected) R.drawable.ic_check else 0, 0)
            row.setOnClickListener(LanguageClickListener(this))
            list.addView(row)
        }
        dialog = AlertDialog.Builder(activity).setTitle(R.string.language).setView(list).show()
    }

    companion object {
        @JvmStatic
        fun onItemClicked(presenter: LanguagePresenter, view: View) {
            @Suppress("UNCHECKED_CAST")
            val code = view.tag as Pair<String, String>
            LanguageManager.setLanguage(Locale(code.first, code.second))
            presenter.dialog?.dismiss()
            // The dialog is dismissed first so that it does not outlive the window of the activity
            // being recreated.
            presenter.activity.recreate()
        }
    }
}
