/*
 * Lets a WebView take part in nested scrolling and tells a TouchInterceptController when to block
 * ancestor interception. Nested-scroll calls are delegated to a NestedScrollingChildHelper that
 * exists only after the view is attached. Before attach, each delegate returns false or does
 * nothing. On attach, the controller collects this view's scroll parents. After that,
 * onInterceptTouchEvent passes true to its requestDisallowIntercept and overScrollBy passes false,
 * so the value it receives alternates between intercept checks and overscroll calls.
 */
package com.renrito.webview.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

open class NestedTouchWebView : WebView, NestedScrollingChild {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  /**
   * Null until onAttachedToWindow; the elvis fallbacks in the delegates make calls before attach
   * report false.
   */
  private var nestedScrollHelper: NestedScrollingChildHelper? = null
  private val touchTracker = TouchInterceptController()

  override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
    nestedScrollHelper?.dispatchNestedFling(velocityX, velocityY, consumed) ?: false

  override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
    nestedScrollHelper?.dispatchNestedPreFling(velocityX, velocityY) ?: false

  override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
    nestedScrollHelper?.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow) ?: false

  override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
    nestedScrollHelper?.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow) ?: false

  override fun hasNestedScrollingParent(): Boolean =
    nestedScrollHelper?.hasNestedScrollingParent() ?: false

  override fun isNestedScrollingEnabled(): Boolean =
    nestedScrollHelper?.isNestedScrollingEnabled ?: false

  /**
   * The helper is recreated on each attach, and nested scrolling is switched on only after it
   * exists. ViewCompat routes the enable call back to setNestedScrollingEnabled, which would be a
   * no-op while the helper is null.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    touchTracker.collectScrollParents(this)
    nestedScrollHelper = NestedScrollingChildHelper(this)
    ViewCompat.setNestedScrollingEnabled(this, true)
  }

  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    touchTracker.requestDisallowIntercept(true)
    return super.onInterceptTouchEvent(event)
  }

  /**
   * Flings reported by a nested child go straight up to this view's own nested-scrolling parent.
   */
  override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
    dispatchNestedFling(velocityX, velocityY, consumed)

  override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean =
    dispatchNestedPreFling(velocityX, velocityY)

  override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
    touchTracker.requestDisallowIntercept(false)
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
  }

  /**
   * Evaluates to Unit through the elvis fallback, so a call before attach is dropped;
   * onAttachedToWindow enables nested scrolling anyway.
   */
  override fun setNestedScrollingEnabled(enabled: Boolean) = nestedScrollHelper?.setNestedScrollingEnabled(enabled) ?: Unit
  override fun startNestedScroll(axes: Int): Boolean = nestedScrollHelper?.startNestedScroll(axes) ?: false
  override fun stopNestedScroll() {
    nestedScrollHelper?.stopNestedScroll()
  }
}
