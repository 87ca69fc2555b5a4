/*
 * Dismisses the dialog on click, without throwing if its state is already saved.
 */
package com.renrito.wpartner.ui.debug

import android.view.View

/**
 * Closes the password dialog.
 */
internal class NegativeClickListener(private val fragment: DebugMenuDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dismissAllowingStateLoss()
    }
}
