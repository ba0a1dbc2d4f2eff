/*
 * Plays a staged rocket launch on views inside hostView and calls animEndCallback once it settles.
 * bindModel starts the rocket's scale and fade-in along with the star view and two expanding
 * circle waves. Each later stage starts from the previous stage's end listener: rocket lift, then
 * the big gas sliding down while the small gas pulses, then a two-second delay. The lazily built
 * animations are shared between the stage methods and stopAnimations, which uses the stopped flag
 * to suppress the pending callback.
 */
package com.ralbenex.netprotect.page.blocksuccess.presenter

import com.ralbenex.netprotect.R
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.ralbenex.netprotect.page.blocksuccess.model.BlockSuccessModel
import com.ralbenex.netprotect.page.blocksuccess.view.CircleView
import com.ralbenex.netprotect.page.blocksuccess.view.RocketStarView
import com.ralbenex.uibase.utils.AnimationEndListener
import com.ralbenex.uibase.utils.AnimatorEndListener
import com.ralbenex.uibase.utils.extensions.fadeOut
import com.ralbenex.universe.thread.ThreadDispatcher

class BlockSuccessRocketPresenter(
    private val hostView: View,
    private val animEndCallback: () -> Unit
) {
    /**
     * Set only by stopAnimations and read by the delayed callback; nothing resets it, so once
     * stopped this presenter never reports the end.
     */
    private var stopped = false

    /**
     * The small-gas scale repeats forever, so it must be cancelled here. The rocket and big-gas
     * animators lose their listeners first, since a cancel still calls the end listener that starts
     * the next stage, and the delayed end callback no longer fires.
     */
    fun stopAnimations() {
        stopped = true
        rocketSmallGasScaleAnim.cancel()
        rocketTranslationAnim.removeAllListeners()
        rocketTranslationAnim.cancel()
        rocketBigGasTransAnim.removeAllListeners()
        rocketBigGasTransAnim.cancel()
        hostView.findViewById<RocketStarView>(R.id.starView).stopAnim()
    }

    private fun scheduleAnimEnd() {
        // Fires two seconds after the big-gas animator ends, which is the last finite stage, unless
        // stopAnimations ran in between.
        ThreadDispatcher.postDelayed(2000L) {
            if (!stopped) animEndCallback.invoke()
        }
    }

    /**
     * Unless stopAnimations ran first, this is where rocketTranslationAnim is created, so it reads
     * the view heights as they are now.
     */
    private fun startBigGasAnim() {
        rocketTranslationAnim.start()
        hostView.findViewById<ImageView>(R.id.rocketGasBigView).fadeOut()
    }

    /**
     * Third stage: the big gas starts sliding down while the small gas starts an endless pulse
     * that only stopAnimations ends.
     */
    private fun startSmallGasAnim() {
        rocketBigGasTransAnim.start()
        hostView.findViewById<ImageView>(R.id.rocketGasSmallView).fadeOut()

        hostView.findViewById<ImageView>(R.id.rocketGasSmallView)
            .startAnimation(rocketSmallGasScaleAnim)
    }

    /**
     * First stage. Only the rocket scale set leads on to later stages; the star view and waves run
     * beside it.
     */
    private fun startRocketAnimations() {
        hostView.findViewById<ImageView>(R.id.rocketView)
            .startAnimation(rocketScaleAnim)

        hostView.findViewById<RocketStarView>(R.id.starView).startAnim()
        hostView.findViewById<ImageView>(R.id.rocketView).fadeOut()
        hostView.findViewById<RocketStarView>(R.id.starView).fadeOut()

        hostView.findViewById<CircleView>(R.id.circleWaveView1)
            .startAnimation(wave1Anim)

        hostView.findViewById<CircleView>(R.id.circleWaveView2)
            .startAnimation(wave2Anim)
    }

    private val rocketScaleAnim by lazy {
        createRocketScaleAnimation()
    }

    private val rocketTranslationAnim by lazy {
        createRocketTranslationAnimator()
    }

    private val rocketSmallGasScaleAnim by lazy {
        createSmallGasScaleAnimation()
    }

    private val rocketBigGasTransAnim by lazy {
        createBigGasTranslationAnimator()
    }

    private val wave1Anim by lazy {
        createWaveAnimation(false)
    }

    /**
     * The second wave ends last, 750 ms after the first (2250 ms from start), so its end listener
     * calls fadeOut without animation on both circle views at once.
     */
    private val wave2Anim by lazy {
        createWaveAnimation(true).apply {
            setAnimationListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation) {
                    hostView.findViewById<CircleView>(R.id.circleWaveView1).fadeOut(animate = false)
                    hostView.findViewById<CircleView>(R.id.circleWaveView2).fadeOut(animate = false)
                }
            })
        }
    }

    private fun createBigGasTranslationAnimator(): ValueAnimator {
        // The lift distance is half the gap between the parent and the rocket: a 1000 px parent
        // and a 400 px rocket give translationY 600 and a 0..300 range.
        val parentHeight =
            hostView.findViewById<ImageView>(R.id.rocketView).parent.let { it as View }.height
        val rocketViewHeight = hostView.findViewById<ImageView>(R.id.rocketView).height
        val translationY = parentHeight - rocketViewHeight

        return ValueAnimator.ofInt(0, translationY / 2)
            .apply {
                interpolator = AccelerateInterpolator()
                duration = 500L

                addUpdateListener {
                    val value = it.animatedValue as Int
                    hostView.findViewById<ImageView>(R.id.rocketGasBigView).let {
                        val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                        lp.topMargin = value
                        it.layoutParams = lp
                        // Over that 0..300 range the big gas goes from alpha 0.9 to -0.1 and the
                        // small gas from 0.1 to 1.1, so the two swap visibility.
                        it.alpha = 1 - (value / (translationY / 2f)) - 0.1f
                        hostView.findViewById<ImageView>(R.id.rocketGasSmallView)
                            .alpha = (value / (translationY / 2f)) + 0.1f
                    }
                }

                addListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        scheduleAnimEnd()
                    }
                })
            }
    }

    private fun createRocketScaleAnimation(): Animation {
        // Grows from 75% to full size about the centre; this child's listener, not the set's, is
        // the one that calls startBigGasAnim.
        val scaleAnim =
            ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .apply {
                    duration = 500L
                    setAnimationListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animation) {
                            startBigGasAnim()
                        }
                    })
                }

        val alphaAnim = AlphaAnimation(0f, 1f).apply {
            duration = 500L
        }

        // shareInterpolator true puts both children on the accelerate-decelerate curve, and the
        // set's 500 ms matches theirs, so the scale and the fade-in finish together.
        return AnimationSet(true).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500L
            addAnimation(scaleAnim)
            addAnimation(alphaAnim)
        }
    }

    private fun createSmallGasScaleAnimation(): Animation {
        return ScaleAnimation(0.55f, 1f, 0.55f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f)
            .apply {
                // Ten sine cycles per 300 ms run, with output from -1 to 1, so the scale swings
                // between 0.55 - 0.45 = 0.1 and 1.
                interpolator = CycleInterpolator(10f)
                duration = 300L
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }
    }

    private fun createRocketTranslationAnimator(): ValueAnimator {
        val parentHeight =
            hostView.findViewById<ImageView>(R.id.rocketView).parent.let { it as View }.height
        val rocketViewHeight = hostView.findViewById<ImageView>(R.id.rocketView).height
        val translationY = parentHeight - rocketViewHeight

        return ValueAnimator.ofInt(0, translationY / 2)
            .apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 500L

                addUpdateListener {
                    val value = it.animatedValue as Int
                    hostView.findViewById<ImageView>(R.id.rocketView).let {
                        val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                        // Growing the bottom margin lifts the rocket, while the big gas alpha
                        // climbs from 0.3 to 1.3 over the 0..300 example range.
                        lp.bottomMargin = value
                        it.layoutParams = lp
                        hostView.findViewById<ImageView>(R.id.rocketGasBigView)
                            .alpha = (value / (translationY / 2f)) + 0.3f
                    }
                }

                addListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        startSmallGasAnim()
                    }
                })
            }
    }

    /**
     * Builds one expanding ring: scale 1 to 2 about the centre while alpha drops from 1 to 0 over
     * 1500 ms, both on the set's fast-out-slow-in curve.
     */
    private fun createWaveAnimation(delay: Boolean): Animation {
        val scaleAnim =
            ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1500L
            }

        val alphaAnim = AlphaAnimation(1f, 0f).apply {
            duration = 1500L
        }
        return AnimationSet(true).apply {
            interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
            duration = 1500L
            addAnimation(scaleAnim)
            addAnimation(alphaAnim)

            // The delayed wave starts half a cycle after the first one
            if (delay) {
                startOffset = 1500L / 2
            }
        }
    }

    fun bindModel(model: BlockSuccessModel) {
        // Runs for any non-null showRocket, whatever its value; with null nothing starts and
        // animEndCallback is never called.
        model.showRocket?.let {
            startRocketAnimations()
        }
    }
}
