package app.base.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.R
import app.base.ToolbarActivity

/**
 * A toolbar screen whose layout holds a SwipeRefreshLayout (id refreshLayout): pulling it calls
 * onRefresh. needRefresh tells onResume whether to load the page, true on the first resume.
 */
abstract class BaseRefreshActivity : ToolbarActivity() {

    abstract fun onRefresh()

    open fun needRefresh(): Boolean = isFirstLaunch()

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        // Layouts without refreshLayout get no listener.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { layout ->
            layout.setOnRefreshListener {
                onRefresh()
                // Cleared as soon as onRefresh returns, so any work it starts in the background
                // runs without the spinner.
                layout.isRefreshing = false
            }
        }
    }
}
