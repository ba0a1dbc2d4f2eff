/*
 * Home log placeholder that inflates view_home_log_empty into itself and switches the ProgressBar
 * and the emptyWrapper block in opposite directions, one method for each of the two states.
 */
package com.ralbenex.netprotect.page.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralbenex.netprotect.R
import com.ralbenex.uibase.utils.extensions.setVisible

class HomeLogEmptyLayout : ConstraintLayout {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_home_log_empty, this)
        // This must come after the inflate, because showEmptyState looks up children that exist
        // only once the layout has been inflated.
        showEmptyState()
    }

    private fun showEmptyState() {
        findViewById<ProgressBar>(R.id.progressBar).setVisible()
        findViewById<LinearLayout>(R.id.emptyWrapper).setVisible(false)
    }

    fun showLoadingState() {
        findViewById<ProgressBar>(R.id.progressBar).setVisible(false)
        findViewById<LinearLayout>(R.id.emptyWrapper).setVisible()
    }

}
