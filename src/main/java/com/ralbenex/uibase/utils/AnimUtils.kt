/*
 * Small animation helpers. scale builds an unstarted ObjectAnimator that changes SCALE_X and
 * SCALE_Y together. AnimatorEndListener gives empty bodies for all four callbacks, so a subclass
 * overrides only the ones it needs.
 */
package com.ralbenex.uibase.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimUtils {

    /** Scales the view on both axes from one size to another. */
    fun scale(view: View, from: Float, to: Float, duration: Long,
              interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)
        ).apply {
            // The caller must still call start(). With the default linear interpolator, a scale
            // from 1 to 1.2 over 200 ms passes 1.1 at 100 ms.
            this.duration = duration
            this.interpolator = interpolator
        }
}

/** An animator listener that needs only the end. */
open class AnimatorEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
