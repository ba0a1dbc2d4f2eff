/*
 * Shows a help screen as a vertical list of three entries, each a string resource paired with a
 * link, with the toolbar's up arrow enabled. onCreate sets the layout, attaches the lazily built
 * adapter to the RecyclerView, and then fills it through loadItems.
 */
package com.ralbenex.netprotect.page.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ToolbarActivity
import com.ralbenex.netprotect.R

class HelpActivity : ToolbarActivity() {

    private val items = listOf(
        HelpItem(R.string.help_1, "feedback"),
        HelpItem(R.string.help_2, "https://support.example/protect-disabled-by-the-system/"),
        HelpItem(R.string.help_3, "https://support.example/why-still-show-ad/")
    )

    /**
     * Built on first access with an empty list; the real entries arrive through loadItems.
     */
    private val adapter by lazy {
        HelpAdapter(R.layout.item_help).apply {
            setList(arrayListOf())
        }
    }

    override fun showsHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setTitle(R.string.help)

        initRecyclerView()
        loadItems()
    }

    private fun loadItems() {
        // Passes newly constructed HelpItem objects, so the adapter never holds the instances
        // stored in items.
        adapter.setList(items.map {
            HelpItem(it.textRes, it.link)
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@HelpActivity.adapter
            layoutManager = LinearLayoutManager(this@HelpActivity)
            addItemDecoration(DividerItemDecoration(this@HelpActivity, DividerItemDecoration.VERTICAL))
            // With no item animator, replacing the list does not animate the rows.
            itemAnimator = null
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HelpActivity::class.java))
        }
    }
}
