/*
 * Shows a dialog built from the password-check layout, handing this fragment and the binding to
 * PositiveClickListener and only the fragment to NegativeClickListener. setupDialog only tries to
 * make the window's status bar transparent and ignores any exception doing so.
 */
package com.renrito.wpartner.ui.debug

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.renrito.wpartner.binding.DialogCheckPasswordBinding

class DebugMenuDialog : DialogFragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogCheckPasswordBinding.inflate(inflater, container, false)

        binding.positiveButton.setOnClickListener(PositiveClickListener(this, binding))
        binding.negativeButton.setOnClickListener(NegativeClickListener(this))

        return binding.root
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        try {
            dialog.window?.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
        }
    }
}
