/*
 * Screen showing one LogEntryList in detail. start puts the entry in the intent as a parcelable
 * extra, and onCreate reads it back and passes it to a content presenter and a block-button
 * presenter. Both presenters are lazy because they look up views, so they may only be touched
 * after setContentView.
 */
package com.ralbenex.netprotect.page.logdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.logdetail.model.LogDetailItemHolder
import com.ralbenex.netprotect.page.logdetail.presenter.BlockButtonHolder
import com.ralbenex.netprotect.page.logdetail.presenter.LogDetailContentPresenter
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import app.base.ToolbarActivity

class LogDetailActivity : ToolbarActivity() {

    private val contentPresenter: LogDetailContentPresenter by lazy {
        LogDetailContentPresenter(findViewById<ConstraintLayout>(R.id.containerView))
    }

    private val blockButtonPresenter: BlockButtonHolder by lazy {
        BlockButtonHolder(findViewById<TextView>(R.id.btnBlock))
    }

    private val logItem: LogEntryList by lazy {
        // The !! throws if the extra is missing, so the activity has to be launched through start
        // or with the same key.
        intent.getParcelableExtra(EXTRA_LOG_ITEM)!!
    }

    override fun showsHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_detail)
        setTitle(R.string.log_details)

        // The content presenter gets the entry wrapped in LogDetailItemHolder, while the button
        // presenter takes the raw entry.
        contentPresenter.bind(LogDetailItemHolder(logItem))

        blockButtonPresenter.bind(logItem)
    }

    companion object {
        private const val EXTRA_LOG_ITEM = "EXTRA_LOG_ITEM"
        fun start(context: Context, logItem: LogEntryList) {
            val intent = Intent(context, LogDetailActivity::class.java)
            intent.putExtra(EXTRA_LOG_ITEM, logItem)
            context.startActivity(intent)
        }
    }
}
