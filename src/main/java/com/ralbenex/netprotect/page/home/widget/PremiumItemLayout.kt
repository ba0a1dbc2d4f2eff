/*
 * Frame layout that stays empty until bindPremiumState picks a child: users without premium get
 * the purchase card with its click listener, and premium users get the bought layout only when
 * bought is true.
 */
package com.ralbenex.netprotect.page.home.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.titan.billing.ProDialog
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.uibase.utils.ResourceHelper

class PremiumItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private fun inflateItem() {
        View.inflate(context, R.layout.layout_premium_item, this)
        findViewById<CardView>(R.id.premiumCard).setOnClickListener(PremiumItemClickListener(this))
    }

    companion object {
        @JvmStatic
        fun onPremiumItemClicked(layout: PremiumItemLayout, view: View) {
            (layout.context as Activity).let {
                ProDialog(it, "com.ralbenex.adkiller.pro",
                    ResourceHelper.getString(R.string.pro_dialog_txt),
                    ResourceHelper.getString(R.string.pro_title),
                    layoutId = R.layout.activity_pro,
                    buyType = 0).show()
            }
        }
    }

    private fun inflateBoughtItem() {
        View.inflate(context, R.layout.layout_premium_item_bought, this)
    }

    fun bindPremiumState(bought : Boolean) {
        if (!isPremium()) {
            inflateItem()
        } else {
            // A premium user with bought false gets no child. View.inflate attaches to this view,
            // so calling bindPremiumState again adds another copy.
            if (bought) {
                inflateBoughtItem()
            }
        }
    }
}
