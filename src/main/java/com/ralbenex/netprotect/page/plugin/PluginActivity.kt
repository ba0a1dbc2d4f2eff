/*
 * Screen that lists plugin apps: onCreate builds a RecyclerView presenter, wires the view model to
 * this activity and its LiveData observer, then asks it to load. The presenter must exist before
 * loading starts, since presentPlugins binds each list to it.
 */
package com.ralbenex.netprotect.page.plugin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.ToolbarActivity
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.plugin.model.PluginItem
import com.ralbenex.netprotect.page.plugin.model.PluginItemGroup
import com.ralbenex.netprotect.page.plugin.presenter.PluginContentPresenter

class PluginActivity : ToolbarActivity() {

    companion object {
        /**
         * Static entry point that lets callers outside the class reach the private presentPlugins.
         */
        @JvmStatic
        fun onPluginsChanged(activity: PluginActivity, plugins: List<PluginItem>) = activity.presentPlugins(plugins)

        fun start(context: Context) {
            context.startActivity(Intent(context, PluginActivity::class.java))
        }
    }

    private lateinit var contentPresenter: PluginContentPresenter
    private lateinit var viewModel: PluginViewModel

    override fun showsHomeAsUp(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_plugin)
        setTitle(R.string.plugin_title)

        contentPresenter = PluginContentPresenter(findViewById<RecyclerView>(R.id.recyclerView))

        viewModel = initViewModel()
        viewModel.loadPlugins()
    }

    private fun initViewModel(): PluginViewModel {
        // activity is set before loadPlugins runs because the view model's installed check reads
        // its package manager; observing with this activity ties delivery to its lifecycle.
        return ViewModelProvider(this)[PluginViewModel::class.java].also { viewModel ->
            viewModel.activity = this
            viewModel.pluginsData.observe(this, PluginObserver(this))
        }
    }

    private fun presentPlugins(it: List<PluginItem>) {
        contentPresenter.bind(PluginItemGroup(it))
    }

}
