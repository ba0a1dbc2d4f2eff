/*
 * Drives a single block or unblock button from a log group. bind labels and colours it by whether
 * the first entry is blocked, and a tap opens the add-rule screen with that same first entry.
 * Unlike the other holders, it wraps a bare TextView instead of a list view holder.
 */
package com.ralbenex.netprotect.page.logdetail.presenter

import android.view.View
import android.widget.TextView
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.utils.isBlocked
import com.ralbenex.netprotect.page.addrule.AddRuleActivity
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.uibase.utils.ResourceHelper

/**
 * Displays the button allowing the user to block or unblock the log.
 */
@Suppress("unused")
class BlockButtonHolder(val button: TextView) {
    init {
        button.setOnClickListener(LogDetailPresenterClickListener(this))
    }

    private fun dispatchClick(view: View) {
        model?.let {
            // The same add-rule screen opens whether the button currently reads block or unblock.
            it.logs.firstOrNull()?.let { log ->
                AddRuleActivity.start(button.context, log)
            }
        }
    }

    private var model: LogEntryList? = null

    fun bind(model: LogEntryList) {
        this.model = model
        // The model is stored before this early return, so an empty group leaves the button's
        // previous text and colour in place while taps do nothing.
        val entry = model.logs.firstOrNull() ?: return
        with(button) {
            if (entry.filterLog.isBlocked()) {
                setText(R.string.unblock)
                setTextColor(ResourceHelper.getColor(R.color.green))
            } else {
                setText(R.string.block)
                setTextColor(ResourceHelper.getColor(R.color.danger))
            }
        }
    }

    companion object {
        @JvmStatic
        fun dispatchClick(presenter: BlockButtonHolder, view: View) = presenter.dispatchClick(view)
    }
}
