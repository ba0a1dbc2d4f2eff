package com.ralbenex.uibase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Stands in the layout for the layout named by android:layout until get() is first called, which
 * inflates it in the stub's place (with the stub's layout parameters) and returns it.
 */
class AsyncViewStub(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * android:layout must be set; without it layoutRes is 0 and get() has nothing to inflate.
     */
    private val layoutRes = attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout", 0) ?: 0
    private var inflated: View? = null

    init {
        visibility = GONE
        // Takes no space and draws nothing while standing in.
        setWillNotDraw(true)
    }

    fun get(): View {
        // Later calls return the same view, since the stub has already left its parent.
        inflated?.let { return it }
        // The first get() needs the stub attached to a ViewGroup.
        val parent = parent as ViewGroup
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        val index = parent.indexOfChild(this)
        parent.removeViewInLayout(this)
        parent.addView(view, index, layoutParams)
        inflated = view
        return view
    }
}
