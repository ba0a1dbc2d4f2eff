/*
 * Tints the image with a ColorStateList that holds one colour, so every state draws the same
 * colour; ImageViewCompat applies the tint on older API levels too.
 */
package com.ralbenex.uibase.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

/** An icon drawn in one colour. */
class ColorImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setColor(color: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }
}
