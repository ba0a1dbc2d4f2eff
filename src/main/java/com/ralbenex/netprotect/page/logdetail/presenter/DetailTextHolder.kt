package com.ralbenex.netprotect.page.logdetail.presenter

import com.ralbenex.netprotect.ViewIds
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
        view.findViewById<TextView>(ViewIds.infoTitle).setText(model.title)
        view.findViewById<TextView>(ViewIds.infoValue).setText(model.value)
        // Both branches set the typeface because recycled views keep the previous row's style.
        if (model.bold) {
            view.findViewById<TextView>(ViewIds.infoValue).setTypeface(null, Typeface.BOLD)
        } else {
            view.findViewById<TextView>(ViewIds.infoValue).setTypeface(null, Typeface.NORMAL)
        }
        // Colour is set on every bind for the same reason; a recycled value view would otherwise
        // keep another row's colour.
        view.findViewById<TextView>(ViewIds.infoValue).setTextColor(model.color)
    }
}
