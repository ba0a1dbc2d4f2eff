/*
 * Keeps a checked flag that refresh turns into the ON or OFF text and background. setChecked
 * stores the flag and redraws, and when animate is set and protection is off it calls
 * TouchScaleButton's pulseDelayed with 500 ms.
 */
package com.ralbenex.netprotect.widget

import android.content.Context
import android.util.AttributeSet
import com.ralbenex.netprotect.R

/** The protection switch: it reads ON or OFF and pulses while protection is off. */
class VpnSwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TouchScaleButton(context, attrs) {

    private var checked = false

    fun setChecked(checked: Boolean, animate: Boolean) {
        this.checked = checked
        refresh()
        if (animate && !checked) {
            pulseDelayed(500L)
        }
    }

    fun refresh() {
        setText(if (checked) R.string.vpn_button_on else R.string.vpn_button_off)
        setBackgroundResource(if (checked) R.drawable.bg_vpn_button_on else R.drawable.bg_vpn_button_off)
    }
}
