/*
 * Screen that turns one network log entry into a new filter rule. The entry travels in the launch
 * intent, is read back lazily and wrapped in an AddRuleModel. The presenter then fills the layout
 * from it, and that layout must already be inflated when the presenter is created.
 */
package com.ralbenex.netprotect.page.addrule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.addrule.model.AddRuleModel
import com.ralbenex.netprotect.page.addrule.presenter.AddRuleContentPresenter
import com.ralbenex.netprotect.page.loglist.model.LogEntry
import app.base.ToolbarActivity

class AddRuleActivity : ToolbarActivity() {

    companion object Launcher {
        /**
         * Stores the entry under "extra_log", the same key logItem reads back.
         */
        fun start(context: Context, logItem: LogEntry) {
            val intent = Intent(context, AddRuleActivity::class.java)
            intent.putExtra("extra_log", logItem)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the container lookup first runs in onCreate after setContentView; reading it
     * earlier would find no view.
     */
    private val contentPresenter: AddRuleContentPresenter by lazy {
        AddRuleContentPresenter(findViewById<ConstraintLayout>(R.id.containerView))
    }

    private val logItem: LogEntry? by lazy {
        intent.getParcelableExtra<LogEntry>("extra_log")
    }

    override fun showsHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rule)
        setTitle(R.string.add_a_rule)
        // With no entry in the intent, logItem is null and bind leaves the screen unfilled.
        contentPresenter.bind(AddRuleModel(logItem))
    }

}
