/*
 * Lets a frame layout follow a drag and spot a tap while its children still get touches.
 * dispatchTouchEvent sends every down event, and any later event no child consumed, to
 * DragTouchListener. That listener calls the onDragStart, onDragMove and onDragEnd hooks, then
 * passes the same event to ClickTracker once a click listener is set. ClickTracker decides on a
 * click from the distance and time between down and up, and it shares lastClickTime and the enable
 * and delay fields with the outer class.
 */
package com.ralbenex.uibase.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.sqrt

open class ClickDragLayout protected constructor(context: Context) : FrameLayout(context) {

  /**
   * Set on every tap that passes the distance and time checks, even when the delay check then
   * holds the click back.
   */
  private var lastClickTime = 0L
  private var clickListener: OnClickListener? = null
  private var clickTracker: ClickTracker? = null
  private val dragListener by
    lazy {
      DragTouchListener()
    }

  private var clickEnabled = true
  /**
   * Minimum gap in milliseconds between taps; with 0, any tap at least one millisecond after the
   * last passes.
   */
  private var clickDelay = 0

  // A down event is always reported as handled so the rest of the gesture keeps arriving here.
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    return if (ev.action == MotionEvent.ACTION_DOWN) {
      dragListener.handleTouch(ev)
      // Children still see the down event, but true is returned whatever they answer.
      super.dispatchTouchEvent(ev)
      true
    } else {
      val result = super.dispatchTouchEvent(ev)
      // Once a child consumes the gesture, its moves and up skip drag tracking, so no drag end and
      // no click are reported.
      if (!result) {
        dragListener.handleTouch(ev)
      }
      result
    }
  }

  open fun onDragMove(deltaX: Int, deltaY: Int, totalX: Int) {
  }

  open fun onDragEnd(totalX: Int) {
  }

  open fun onDragStart() {
  }

  override fun setOnClickListener(listener: OnClickListener?) {
    clickListener = listener
    // Each call starts a fresh tracker; a null listener still gets one, but the null check in
    // handleTouch keeps it unused.
    clickTracker = ClickTracker()
  }

  inner class DragTouchListener {

    private var lastRawX = 0
    private var lastRawY = 0
    private var totalDragX = 0

    fun handleTouch(event: MotionEvent) {
      val currentX = event.rawX.toInt()
      val currentY = event.rawY.toInt()
      when (event.action and MotionEvent.ACTION_MASK) {
        MotionEvent.ACTION_DOWN -> {
          onDragStart()
          lastRawX = currentX
          lastRawY = currentY
          totalDragX = 0
        }
        MotionEvent.ACTION_MOVE -> {
          // For example, a down at rawX 100 then moves to 110 and 105 give deltas of +10 and -5
          // and a running total of 5.
          val deltaX = currentX - lastRawX
          totalDragX += deltaX
          onDragMove(deltaX, currentY - lastRawY, totalDragX)
          lastRawX = currentX
          lastRawY = currentY
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          onDragEnd(totalDragX)
        }
      }
      // Click tracking runs after the drag hooks for the same event.
      if (clickTracker != null && clickListener != null) {
        clickTracker?.trackTouch(this@ClickDragLayout, event)
      }
    }
  }

  private inner class ClickTracker {
    /**
     * Distance is in raw screen pixels and duration in milliseconds.
     */
    private val maxDistance = 15
    private val maxDuration = 300
    private var downX = 0
    private var downY = 0
    private var downTime: Long = 0
    fun trackTouch(v: View, event: MotionEvent) {
      val currentX = event.rawX.toInt()
      val currentY = event.rawY.toInt()
      when (event.action and MotionEvent.ACTION_MASK) {
        MotionEvent.ACTION_DOWN -> {
          downX = currentX
          downY = currentY
          downTime = System.currentTimeMillis()
        }
        // A cancel is checked for a click just like an up.
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> checkClick(v, currentX, currentY)
      }
    }

    // Counts as a click only for a short, nearly stationary touch, outside the click delay.
    private fun checkClick(
      view: View,
      x: Int,
      y: Int,
    ) {
      if (System.currentTimeMillis() - downTime > maxDuration) {
        return
      }
      // For example, a down at (0,0) and an up at (9,12) are 15 pixels apart, which is not over
      // the limit, so they still count.
      val result = sqrt(((downX - x) * (downX - x) + (downY - y) * (downY - y)).toDouble())
      if (result > maxDistance) {
        return
      }
      val timeDif = System.currentTimeMillis() - lastClickTime
      lastClickTime = System.currentTimeMillis()
      if (clickListener != null && clickEnabled && timeDif > clickDelay) {
        clickListener?.onClick(view)
      }
    }
  }
}
