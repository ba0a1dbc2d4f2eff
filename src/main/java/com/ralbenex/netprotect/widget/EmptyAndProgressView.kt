/*
 * Stacks a centred progress bar and a centred empty-text label, which starts gone, in one frame.
 * The progress bar shows from construction; showEmpty swaps it for the label, and hide takes the
 * whole placeholder out of the layout.
 */
package com.ralbenex.netprotect.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ralbenex.netprotect.R

/** A list's placeholder: a progress bar until the first page, then "nothing here" or nothing. */
class EmptyAndProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val empty = TextView(context).apply {
        setText(R.string.empty_list)
        visibility = View.GONE
    }

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        addView(empty, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    fun showEmpty() {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        empty.visibility = View.VISIBLE
    }

    /**
     * Only the frame's own visibility changes. No call here brings the progress bar back once
     * showEmpty has hidden it.
     */
    fun hide() {
        visibility = View.GONE
    }
}
