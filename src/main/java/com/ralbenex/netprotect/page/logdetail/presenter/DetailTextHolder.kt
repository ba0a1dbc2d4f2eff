/*
 * Binds a title and value row whose value takes the item's own colour and an optional bold weight.
 */
package com.ralbenex.netprotect.page.logdetail.presenter

import com.ralbenex.netprotect.R
import android.graphics.Typeface
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.TextView
import com.ralbenex.netprotect.page.logdetail.model.DetailInfoItem

/**
 * Displays log detail pairs, such as "status": "blocked".
 */
@Suppress("unused")
class DetailTextHolder(private val view: View) :
BaseViewHolder(view) {
    fun bind(model: DetailInfoItem) {
        view.findViewById<TextView>(R.id.infoTitle).setText(model.title)
        view.findViewById<TextView>(R.id.infoValue).setText(model.value)
        // Both branches set the typeface explicitly, because a recycled view would otherwise keep
        // bold from an earlier item.
        if (model.bold) {
            view.findViewById<TextView>(R.id.infoValue).setTypeface(null, Typeface.BOLD)
        } else {
            view.findViewById<TextView>(R.id.infoValue).setTypeface(null, Typeface.NORMAL)
        }
        view.findViewById<TextView>(R.id.infoValue).setTextColor(model.color)
    }
}
