/*
 * Inflates the billing intro layout into itself, sets the title and a bulleted description, and
 * wires the buy button to start the purchase flow for productId and close the host dialog. The
 * price line fills in later: product details are fetched on an IO scope and the text is posted
 * back on the UI scope. BillingManager must be initialized before this view is built, and the
 * context must be an Activity for the purchase click to work.
 */
package com.ralbenex.netprotect.titan.billing.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.titan.ads.widget.IconSpan
import com.ralbenex.netprotect.titan.billing.BillingManager
import com.ralbenex.netprotect.titan.billing.getOfferToken
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.netprotect.utils.uiScope

@SuppressLint("ViewConstructor")
class BillingIntroDialogContentView(
    context: Context,
    private val productId: String,
    desc: CharSequence?,
    buttonText: CharSequence?,
    private val proButtonText: CharSequence?,
    buyType: Int,
    @LayoutRes layoutRes: Int,
    dialog: Dialog
) : FrameLayout(context) {

    /**
     * Lazy so each lookup runs after init has inflated the layout; a lookup yields null if the
     * layout lacks that id.
     */
    private val btnPro: TextView? by lazy { findViewById<TextView>(R.id.btnPro) }
    private val txtTitle: TextView? by lazy { findViewById<TextView>(R.id.txtTitle) }
    private val priceHint: TextView? by lazy { findViewById<TextView>(R.id.priceHint) }
    private val descriptionTextView: TextView? by lazy { findViewById<TextView>(R.id.descriptionTextView) }

    private val colorAccent by lazy { getAccentColor() }

    init {
        // A layoutRes of 0 selects the default billing intro layout.
        val proLayout: Int = if (layoutRes != 0) {
            layoutRes
        } else {
            R.layout.layout_base_dialog_billing_intro
        }

        val inflate = LayoutInflater.from(context)
        inflate.inflate(proLayout, this)

        btnPro?.setOnClickListener {
            uiScope {
                BillingManager.getDataSource().launchPurchaseFlow(context as Activity, productId)
            }
            // Dismisses right away; the purchase launch is posted to the UI scope, not awaited.
            dialog.dismiss()
        }

        if (desc.isNullOrEmpty().not()) txtTitle?.text = desc

        if (buttonText.isNullOrEmpty().not()) {
            descriptionTextView?.text = formatDescription(buttonText)
        }

        bindPriceHintText()
    }

    private fun formatDescription(buttonText: CharSequence?): CharSequence? {
        if (buttonText.isNullOrEmpty()) return buttonText
        // Icons take the description's text colour, falling back to the theme accent.
        val color = descriptionTextView?.textColors?.defaultColor ?: colorAccent
        // Each line becomes three spaces, the line and a blank line, with a tinted check icon over
        // the first space; "A\nB" gives icon A, a blank line, then icon B once the trailing
        // newlines are trimmed.
        val concat = buttonText.split("\n").fold<String, CharSequence>("") { it, str ->
            val image = context.getDrawable(R.drawable.ic_pro_check)!!
            image.setBounds(0, 0, image.intrinsicWidth, image.intrinsicHeight)
            image.setTint(color)
            val imageSpan = IconSpan(image, 1)
            val text = SpannableString("   $str\n\n")
            text.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return@fold TextUtils.concat(it, text)
        }
        return concat.trimEnd('\n')
    }

    @SuppressLint("SetTextI18n")
    private fun bindPriceHintText() {
        val title = context.getString(R.string.pro_dialog_title)
        ioScope {
            val productDetails = BillingManager.getDataSource().getProductDetails(productId)
            val price = productDetails?.getOfferToken(false)
            // An empty or missing price falls back to a fixed $0.99, so a $4.99 price shows
            // "($4.99)" followed by the title.
            if (price.isNullOrEmpty()) {
                "($0.99)"
            }else {
                "($price)"
            }.also {
                uiScope { priceHint?.text = "$it $title" }
            }
        }
    }

    private fun getAccentColor(): Int {
        val typedValue = TypedValue()
        // The colour read below is 0 when colorAccent has no value.
        val typedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }
}
