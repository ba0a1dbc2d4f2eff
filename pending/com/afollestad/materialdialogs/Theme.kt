package com.afollestad.materialdialogs

import android.content.Context
import com.afollestad.materialdialogs.utils.e

enum class Theme constructor(val styleRes: Int) {
  LIGHT(R.style.MD_Light),
  DARK(R.style.MD_Dark);

  companion object {
    fun a(context: Context): Theme {
      val primaryTextColor =
          e.a(context, attr = android.R.attr.textColorPrimary)
      // The theme is LIGHT when e decides on the primary text color, and DARK otherwise.
      return if (with(e) { primaryTextColor.a() })
        Theme.LIGHT
      else
        Theme.DARK
    }
  }
}
