/*
 * Base for the app's dialogs: it dismisses any dialog already shown under the same tag, then shows
 * this one, and falls back to a state-loss commit if showing throws.
 */
package com.renrito.android.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class BaseDialogFragment : DialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val fragment = manager.findFragmentByTag(tag) as? DialogFragment
            fragment?.dismiss()
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            try {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                // A failure here is swallowed, so the dialog may not appear and the caller is not
                // told.
                transaction.commitAllowingStateLoss()
            } catch(ignore: Exception) { }
        }
    }
}
