/*
 * Implemented by a host activity, which TitleViewModel tells when to attach or detach its title.
 */
package com.renrito.android.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface TitleCallbacks {
    fun attachTitle(activity: FragmentActivity, fragment: Fragment?)
    fun detachTitle(activity: FragmentActivity, fragment: Fragment?)
}
