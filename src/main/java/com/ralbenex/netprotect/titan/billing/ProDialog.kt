/*
 * Shows a bottom-sheet upsell for one product. Its content view gets the premium product title, or
 * a fixed fallback, as its heading and the default description as its check-marked body. The sheet
 * is built only on the first show call, and each show on a live activity records a pro_dialog_show
 * report.
 */
package com.ralbenex.netprotect.titan.billing

import android.app.Activity
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.titan.billing.ui.BillingIntroDialogContentView
import com.ralbenex.netprotect.utils.premiumProductDetails
import com.ralbenex.universe.report.report

class ProDialog(
    private val activity: Activity,
    productId: String,
    defaultDescription: CharSequence? = null,
    desc: CharSequence? = null,
    buttonText: CharSequence? = null,
    @LayoutRes layoutId: Int = 0,
    buyType: Int = 0
) {
    /**
     * Built lazily on first show, so it reads priceText after init has set it, and is never built
     * if the activity is already finishing.
     */
    private val dialog: BottomSheetDialog by lazy {
        BottomSheetDialog(activity, R.style.TransparentBottomSheetStatusBar).apply {
            val contentView =
                BillingIntroDialogContentView(
                    activity,
                    productId,
                    premiumProductDetails()?.title ?: "AdBlock Premium",
                    defaultDescription,
                    buttonText,
                    buyType,
                    layoutId,
                    dialog = this
                )
            setContentView(contentView)
        }
    }

    private var priceText: String? = null

    init {
        // Keeps only the bracketed part of the premium title, so "Premium (yearly)" gives
        // "(yearly)".
        priceText = parenthesizedPart(premiumProductDetails()?.title)?.toString()
    }

    private fun parenthesizedPart(sequence: CharSequence?): CharSequence? {
        if (sequence.isNullOrEmpty()) return sequence
        return if (sequence.contains("(") && sequence.contains(")")) {
            // The cut runs from the first '(' through the first ')', both included.
            sequence.substring(sequence.indexOf("("), sequence.indexOf(")") + 1)
        } else {
            sequence
        }
    }

    fun show() {
        // Skips both showing and reporting once the activity is finishing.
        if (!activity.isFinishing) {

            dialog.show()
            report("pro_dialog_show", emptyMap())
        }
    }
}
