package com.ralbenex.uibase.widget.ratedialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.ralbenex.uibase.R

/**
 * Asks for a rating on the show() calls whose number is in showAt (for example the 4th and the
 * 10th), until the user has rated; four stars or more open the app's store page.
 */
class RateDialog(
    private val context: Context,
    private val color: Int,
    private val appName: String,
    private val cancelable: Boolean,
    private val showAt: List<Long>
) {
    private val prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE)

    fun show() {
        // The count starts at 1 and rises on every call, even when already rated, so showAt
        // numbers count all show() calls.
        val count = prefs.getLong("show_calls", 0L) + 1
        prefs.edit().putLong("show_calls", count).apply()
        if (prefs.getBoolean("rated", false) || count !in showAt) return

        val ratingBar = RatingBar(context).apply {
            // Whole stars only, so rating is 0 (none tapped) to 5.
            numStars = 5
            stepSize = 1f
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.rate_title, appName))
            .setView(ratingBar)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.rate_submit) { _, _ ->
                prefs.edit().putBoolean("rated", true).apply()
                // rated is already set whatever the stars, so a low rating also ends the asking;
                // only 4 or 5 open the store.
                if (ratingBar.rating >= 4f) {
                    // NEW_TASK lets this start from a context that is not an activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            .setNegativeButton(R.string.rate_later, null)
            .show()
        // The dialog's buttons exist only once it is shown, so the colour is set after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
    }
}
