/*
 * Runs the app list screen. onCreate sets the layout, then asks the view model to load the list.
 * The view model's observers pass full lists and single-row updates to the content presenter, and
 * pass search queries back to the view model's filter. The view model and the content presenter
 * are both lazy. The observers register when onCreate first touches the view model, which is after
 * setContentView, so the views they look up already exist. The options menu attaches a search
 * presenter to the SearchView, and that presenter posts to the view model scoped to the activity.
 */
package com.ralbenex.netprotect.page.applist

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProvider
import app.base.ToolbarActivity
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.applist.model.AppListUpdateModel
import com.ralbenex.netprotect.page.applist.presenter.AppListContentPresenter
import com.ralbenex.netprotect.page.applist.presenter.AppListSearchPresenter
import com.ralbenex.netprotect.page.applist.viewmodel.AppListViewModel
import com.ralbenex.uibase.utils.extensions.setVisible

class AppListActivity : ToolbarActivity() {

    override fun usesTransparentStatus(): Boolean = true

    private val viewModel by lazy {
        ViewModelProvider(this).get(AppListViewModel::class.java).apply {
            getAppList().observe(this@AppListActivity) {
                contentPresenter.updateList(
                    AppListUpdateModel(items = it)
                )

                // The progress bar is hidden once the first full list arrives and stays hidden
                // after later deliveries.
                findViewById<ProgressBar>(R.id.progressBar)
                    .setVisible(false)
            }

            searchQuery.observe(this@AppListActivity) {
                filterAppList(it)
            }

            updateItem.observe(this@AppListActivity) {
                contentPresenter.updateList(
                    AppListUpdateModel(item = it)
                )
            }
        }
    }

    private val contentPresenter by lazy {
        AppListContentPresenter(findViewById(R.id.recyclerView))
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_list)
        setTitle(R.string.apps_management)

        viewModel.loadAppList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_app_list, menu)
        // Returning false when the action view is not a SearchView keeps the menu from being
        // shown.
        val searchView = MenuItemCompat.getActionView(menu.findItem(R.id.action_search)) as? SearchView
            ?: return false

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        AppListSearchPresenter(searchView)

        return true
    }

    /**
     * onRestart runs only when a stopped activity comes back, so this refresh never repeats the
     * load that onCreate does on first start.
     */
    override fun onRestart() {
        super.onRestart()

        viewModel.refreshApps()
    }

}
