/*
 * Turns activity and fragment lifecycle events into hook calls on the implementing object. Each
 * bind method adds an anonymous observer to the owner's lifecycle, and each annotated observer
 * method forwards its event to the matching hook. The activity hooks and onFragmentCreate default
 * to empty bodies, so implementers must supply only the resume and destroy hooks.
 */
package com.renrito.webview.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal interface CommonLifecycleInterface {
  /**
   * A lifecycle registry replays missed events to a newly added observer, so binding after
   * creation still triggers onActivityCreate.
   */
  fun bindActivityLifecycle(activity: FragmentActivity) =
    activity.lifecycle.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
      fun onCreateActivity() {
        onActivityCreate(activity)
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      fun onDestroyActivity() {
        onActivityDestroy(activity)
      }
    })

  fun bindFragmentLifecycle(fragment: Fragment) =
    fragment.lifecycle.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
      fun onCreateFragment() {
        onFragmentCreate(fragment)
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
      fun onResumeFragment() {
        onFragmentResume()
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      fun onDestroyFragment() {
        onFragmentDestroy()
      }
    })

  fun onActivityCreate(activity: FragmentActivity) {}
  fun onActivityDestroy(activity: FragmentActivity) {}
  fun onFragmentCreate(fragment: Fragment) {}
  fun onFragmentResume()
  fun onFragmentDestroy()
}
