/*
 * Tracks whether the web page is active by combining lifecycle pause and resume with the
 * fragment's visibility hint. Only real changes are reported to the subclass through
 * onWebActiveChanged.
 */
package com.renrito.webview.manager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.log.LogUtil

/**
 * 웹페이지가 사용자에게 보이는 상태를 판단하여 onWebActiveChanged 로 전달
 */
abstract class WebActiveStateManager(
    activity: FragmentActivity,
    val fragment: Fragment?,
) {
    /**
     * Starts false, so an initial false does not trigger onWebActiveChanged, but the first true
     * does.
     */
    private var isWebActive = false

    private val lifeCycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            setWebActive(false)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Without a fragment, a resume always counts as active.
            setWebActive(fragment?.userVisibleHint ?: true)
        }
    }

    init {
        (fragment?.lifecycle ?: activity.lifecycle).addObserver(lifeCycleObserver)
    }

    fun setWebActive(active: Boolean) {
        if (isWebActive != active) {
            isWebActive = active
            LogUtil.debug(javaClass.simpleName, "updateWebState : $active")
            onWebActiveChanged(active)
        }
    }

    abstract fun onWebActiveChanged(active: Boolean)
}
