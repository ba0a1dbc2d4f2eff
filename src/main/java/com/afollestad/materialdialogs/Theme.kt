package com.afollestad.materialdialogs

import android.content.Context
import com.afollestad.materialdialogs.utils.MDUtil

enum class Theme constructor(val styleRes: Int) {
  LIGHT(R.style.MD_Light),
  DARK(R.style.MD_Dark);

  companion object {
    fun inferTheme(context: Context): Theme {
      val primaryTextColor =
          MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
      // The theme is LIGHT when the primary text color is dark, and DARK otherwise.
      return if (with(MDUtil) { primaryTextColor.isColorDark() })
        Theme.LIGHT
      else
        Theme.DARK
    }
  }
}
