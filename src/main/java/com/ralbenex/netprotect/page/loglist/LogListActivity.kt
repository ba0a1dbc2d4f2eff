/*
 * Shows the filtering log list and connects a view model to a presenter. onCreate sets the layout
 * and title, builds the presenter over the container view, then gets the view model, observes its
 * logs and starts the first load. Log batches reach renderLogs, which wraps them in LogItemGroup
 * for the presenter. The presenter's load-more callback calls viewModel.loadMore.
 */
package com.ralbenex.netprotect.page.loglist

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.page.loglist.model.LogItemGroup
import com.ralbenex.netprotect.page.loglist.presenter.LogListContentPresenter
import com.ralbenex.netprotect.page.loglist.viewmodel.LogListViewModel
import app.base.ToolbarActivity

class LogListActivity : ToolbarActivity() {

    private lateinit var viewModel : LogListViewModel
    private lateinit var contentPresenter : LogListContentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_log_list)
        setTitle(R.string.filtering_log)

        // renderLogs reads contentPresenter, so the presenter is set up before the observer is
        // registered.
        initPresenter()
        initViewModel()
    }

    override fun showsHomeAsUp(): Boolean {
        return true
    }

    private fun initPresenter(){
        // The lambda reads viewModel only when it runs, so it can be built before initViewModel
        // assigns the lateinit field.
        contentPresenter = LogListContentPresenter(findViewById<FrameLayout>(R.id.containerView)) {
            viewModel.loadMore()
        }
    }

    private fun initViewModel(){
        viewModel = ViewModelProvider(this).get(LogListViewModel::class.java)
        viewModel.logs.observe(this, LogListObserver(this))
        viewModel.loadLog()
    }

    /**
     * The list may be null; it goes to LogItemGroup unchecked.
     */
    private fun renderLogs(logs : List<LogEntryList>?){
        contentPresenter.bind(LogItemGroup(logs))
    }

    /**
     * dispatchLogs lets code outside the class reach the private renderLogs for a given activity.
     */
    companion object {
        @JvmStatic
        fun dispatchLogs(activity: LogListActivity, logs: List<LogEntryList>?) = activity.renderLogs(logs)
    }
}
