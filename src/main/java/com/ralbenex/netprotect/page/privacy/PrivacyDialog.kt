/*
 * Builds an alert dialog around PrivacyDialogView. Its two switches read their state from the
 * "privacy" preferences file and write each change back at once, so closing the dialog saves
 * nothing. The dialog instance is held while it is shown and cleared by the dismiss callback. The
 * handlers live in companion objects and are reached through small listener classes that pass the
 * owning object along.
 */
package com.ralbenex.netprotect.page.privacy

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.ralbenex.netprotect.R
import com.ralbenex.uibase.widget.customtabs.CustomTabLauncher

/**
 * The privacy choices: usage statistics and personalised ads, each a stored switch, and a link to
 * the privacy policy.
 */
class PrivacyDialog(private val context: Context) {

    private var dialog: AlertDialog? = null

    fun show() {
        // Held so that the dismiss handler has a field to clear.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.privacy)
            .setView(PrivacyDialogView(context))
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply {
                // Clears the dialog field on every dismissal, whether by OK, back or a tap
                // outside.
                setOnDismissListener(PrivacyDismissListener(this@PrivacyDialog))
                show()
            }
    }

    class PrivacyDialogView(context: Context) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.view_privacy, this)
            val prefs = prefs(context)
            findViewById<SwitchCompat>(R.id.statisticsSwitch).apply {
                // Both switches default to on when no value has been stored yet.
                isChecked = prefs.getBoolean(KEY_STATISTICS, true)
                // The listener is attached after isChecked is set, so restoring the stored state
                // does not write it back.
                setOnCheckedChangeListener(PrivacyStatisticsCheckListener(this@PrivacyDialogView))
            }
            findViewById<SwitchCompat>(R.id.personalizedAdsSwitch).apply {
                isChecked = prefs.getBoolean(KEY_PERSONALIZED_ADS, true)
                setOnCheckedChangeListener(PrivacyPersonalizedAdsCheckListener(this@PrivacyDialogView))
            }
            findViewById<View>(R.id.privacyPolicyLink).setOnClickListener(PrivacyContextClickListener(context))
        }

        companion object {
            @JvmStatic
            fun onViewClicked(context: Context, view: View) {
                CustomTabLauncher(context).launchUrl(context.getString(R.string.privacy_policy_url), context.getString(R.string.privacy_policy))
            }

            @JvmStatic
            fun onStatisticsCheckedChanged(view: PrivacyDialogView, button: CompoundButton, checked: Boolean) {
                // apply() updates the preferences in memory at once and writes to disk in the
                // background, so the toggle needs no OK.
                prefs(view.context).edit().putBoolean(KEY_STATISTICS, checked).apply()
            }

            @JvmStatic
            fun onPersonalizedAdsCheckedChanged(view: PrivacyDialogView, button: CompoundButton, checked: Boolean) {
                prefs(view.context).edit().putBoolean(KEY_PERSONALIZED_ADS, checked).apply()
            }
        }
    }

    companion object {
        const val KEY_STATISTICS = "usage_statistics"
        const val KEY_PERSONALIZED_ADS = "personalized_ads"

        /**
         * Both keys share one private preferences file.
         */
        fun prefs(context: Context) = context.getSharedPreferences("privacy", Context.MODE_PRIVATE)

        @JvmStatic
        fun onDialogDismissed(dialog: PrivacyDialog, dialogInterface: DialogInterface) {
            dialog.dialog = null
        }
    }
}
