/*
 * Material app bar whose title setters write into the descendant text view with id toolbar_title,
 * and the resource overload resolves the string first.
 */
package com.ralbenex.uibase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.appbar.AppBarLayout
import com.ralbenex.uibase.R

open class TitleAppBarLayout protected constructor(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

  private lateinit var titleView: AppCompatTextView
  fun setTitle(titleRes: Int) {
    val title = context.getString(titleRes)
    setTitle(title)
  }

  fun setTitle(title: CharSequence) {
    // The view is looked up again on every call and is not cached.
    findViewById<TextView>(R.id.toolbar_title).text = title
  }
}
