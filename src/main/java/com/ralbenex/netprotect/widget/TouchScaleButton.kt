/*
 * Gives a button press feedback by scaling it. A touch down shrinks it to 0.8 in 70 ms. The first
 * up, cancel or move outside its bounds scales it back to 1 once the press animation has ended.
 * Callers can schedule a pulse with pulseDelayed, which is posted as a Runnable on the view. A new
 * press or detaching from the window removes a pending pulse, and a press or release cancels a
 * running one. The three animator fields are shared among these paths, and each path cancels the
 * animators that would otherwise fight over the scale.
 */
package com.ralbenex.netprotect.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import com.ralbenex.uibase.utils.AnimUtils
import com.ralbenex.uibase.utils.AnimatorEndListener

open class TouchScaleButton : Button {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    private var pressAnimator: ObjectAnimator? = null
    private var releaseAnimator: ObjectAnimator? = null
    /**
     * The first release-type event of a gesture sets this and ACTION_DOWN clears it, so
     * animateRelease runs once per gesture.
     */
    private var touchCancelled: Boolean = false
    private var pulseAnimator: ObjectAnimator? = null
    private val pulseTask = PulseRunnable(this)

    private fun createPulseAnimator(): ObjectAnimator {
        // For example, 300 ms per run with repeatCount 3 in REVERSE mode gives four runs (1.0 to
        // 1.2, back, up, back), ending at 1.0 after 1200 ms.
        return AnimUtils.scale(this, 1.0f, 1.2f, 300L, AccelerateDecelerateInterpolator()).apply {
            repeatCount = 3
            repeatMode = ValueAnimator.REVERSE
        }
    }

    fun setScale(scale: Float) {
    }

    private fun animatePress() {
        // A pulse still waiting for its delay does not start over the press.
        removeCallbacks(pulseTask)
        pulseAnimator?.cancel()
        releaseAnimator?.cancel()
        // A release still waiting for the old press must not run when that press is cancelled.
        pressAnimator?.removeAllListeners()
        pressAnimator?.cancel()
        // Starting from the current scaleX lets a press during an unfinished release or pulse
        // shrink from wherever the scale is.
        pressAnimator = AnimUtils.scale(this, scaleX, 0.8f, 70L)
        pressAnimator?.start()
    }

    private fun animateRelease() {
        pulseAnimator?.cancel()
        // The scale is read when this runs, so the 70 ms return starts from whatever scale the
        // press reached.
        val touchUp: () -> Unit = {
            releaseAnimator = AnimUtils.scale(this, scaleX, 1f, 70L)
            pressAnimator?.cancel()
            releaseAnimator?.start()
        }

        // For example, releasing 30 ms into the 70 ms press waits out the remaining 40 ms through
        // TouchUpListener before scaling back.
        releaseAnimator?.cancel()
        // Wait for the press animation to finish before scaling back
        if (pressAnimator?.isRunning == true) pressAnimator?.addListener(TouchUpListener(touchUp)) else touchUp()
    }

    fun pulseDelayed(delay: Long) {
        // A pulse is scheduled only while neither the press nor the release animation is running;
        // delay is in milliseconds, as postDelayed expects.
        if (pressAnimator?.isRunning != true && releaseAnimator?.isRunning != true) {
            postDelayed(pulseTask, delay)
        }
    }

    override fun onDetachedFromWindow() {
        // This drops a pending pulse so the Runnable does not fire for a detached view.
        removeCallbacks(pulseTask)
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Once a touch is released, cancelled or leaves the bounds, later events skip the scale
        // animations until the next ACTION_DOWN.
        if (touchCancelled && event.action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event)
        }

        // As a lambda, the bounds are checked only for events that are not DOWN, UP or CANCEL; an
        // x or y of exactly 0 counts as outside.
        val isInside = { event.x > 0 && event.x <= width && event.y > 0 && event.y <= height }

        if (event.action == MotionEvent.ACTION_DOWN) {
            touchCancelled = false
            animatePress()
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || !isInside()) {
            touchCancelled = true
            animateRelease()
        }

        // The scale handling never consumes the event, so Button still receives every event for
        // its own press and click handling.
        return super.onTouchEvent(event)
    }

    /**
     * Keeping one instance in a field lets removeCallbacks find the posted task; each run replaces
     * any running pulse with a fresh animator.
     */
    private class PulseRunnable constructor(private val button: TouchScaleButton) : Runnable {
        override fun run() {
            button.pulseAnimator?.cancel()
            button.pulseAnimator = button.createPulseAnimator()
            button.pulseAnimator?.start()
        }
    }

    /**
     * Wraps the release lambda so it can be attached as a listener on the running press animation.
     */
    private class TouchUpListener constructor(private val callback: () -> Unit) : AnimatorEndListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            callback()
        }
    }
}
