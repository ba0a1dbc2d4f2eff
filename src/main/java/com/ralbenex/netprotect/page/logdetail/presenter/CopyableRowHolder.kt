/*
 * Binds a name and content row, and on tap copies the content to the clipboard and confirms with a
 * toast.
 */
package com.ralbenex.netprotect.page.logdetail.presenter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.TextView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.logdetail.model.DetailTextItem
import com.ralbenex.universe.utils.copyToClipboard
import com.ralbenex.universe.utils.showToast

/**
 * Displays a copyable name-content pair such as request url or time.
 */
@Suppress("unused")
class CopyableRowHolder(val view: View) :
BaseViewHolder(view) {
    init {
        view.setOnClickListener(LogDetailOptionClickListener(this))
    }

    private fun dispatchClick(view: View) {
        // Before bind, or when content is null, a tap neither copies nor shows the toast.
        model?.content?.let {
            view.context.copyToClipboard(it)
            showToast(R.string.copy_toast)
        }
    }

    private var model: DetailTextItem? = null

    fun bind(model: DetailTextItem) {
        this.model = model

        // Both fields are set on every bind, so a recycled view never keeps an earlier row's text.
        view.findViewById<TextView>(R.id.rowName).setText(model.name)
        view.findViewById<TextView>(R.id.rowContent).setText(model.content)
    }

    companion object {
        @JvmStatic
        fun dispatchClick(presenter: CopyableRowHolder, view: View) = presenter.dispatchClick(view)
    }
}
