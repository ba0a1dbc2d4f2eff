package com.ralbenex.uibase.utils.extensions

import android.view.View

/** Shows the view, or with false takes it out of the layout. */
fun View.setVisible(visible: Boolean = true) {
    // GONE, not INVISIBLE, so a hidden view takes no space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
