/*
 * Forwards SearchView text changes to the searchQuery of AppListViewModel, skipping repeated text,
 * and posts null when the view is closed.
 */
package com.ralbenex.netprotect.page.applist.presenter

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ralbenex.netprotect.page.applist.viewmodel.AppListViewModel
import com.ralbenex.universe.utils.ContextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppListSearchPresenter(view: SearchView) : BaseViewHolder(view) {
    /**
     * Resolved lazily on the first text change. ViewModelProvider keyed on the found activity
     * returns that activity's single instance, so the activity's observers receive these posts.
     */
    private val viewModel by lazy {
        ViewModelProvider(ContextUtils.findActivity(view) as FragmentActivity)[AppListViewModel::class.java]
    }

    /**
     * Starts as an empty string, so an initial empty text change counts as a repeat and is not
     * posted.
     */
    private var query: String? = ""

    init {
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != query) {
                    query = newText
                    viewModel.searchQuery.postValue(newText)
                }
                return true
            }
        })

        view.setOnCloseListener {
            clearQuery()
        }
    }

    private fun clearQuery(): Boolean {
        viewModel.searchQuery.postValue(null)
        return false
    }
}
