/*
 * Applies the right-to-left slide animation to an Activity transition.
 */
package app.transition

import android.app.Activity
import com.renrito.android.R

object ActivityTransitions {
    private val enterAnim = R.anim.anim_right_to_center
    private val exitAnim = R.anim.anim_center_to_left
    /**
     * Takes effect only when called right after startActivity or finish.
     */
    fun applySlideTransition(activity: Activity) {
        activity.overridePendingTransition(enterAnim, exitAnim)
    }
}
