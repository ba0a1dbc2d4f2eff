package com.ralbenex.netprotect.titan.ads.widget

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An icon in a line of text, aligned as ImageSpan's verticalAlignment says. */
class IconSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment)
