/*
 * Shows a message dialog with an optional title, message and up to two buttons, all read from the
 * string arguments "TITLE", "MESSAGE", "NEGATIVE_BTN" and "POSITIVE_BTN". show adds the fragment
 * to a FragmentActivity under its class-name tag. If a fragment with that tag already exists, show
 * only passes the listener and cancelable flag to it. Each button dismisses the dialog first and
 * then calls the matching ButtonListener method. The arguments must be set before the view is
 * created, because show never sets them.
 */
package com.renrito.wpartner.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renrito.wpartner.R
import com.renrito.wpartner.binding.DialogPushInfoBinding

/**
 * True when the text is neither null nor empty.
 */
fun CharSequence?.isNotNullEmpty(): Boolean = !isNullOrEmpty()

class InfoDialogFragment : DialogFragment() {

    // Not part of saved state, so after the fragment is recreated it is null and the buttons only
    // dismiss.
    private var listener: ButtonListener? = null

    // Contexts that are not a FragmentActivity, and any exception thrown while showing, end the
    // call silently.
    fun show(context: Context, listener: ButtonListener?, isCancelable: Boolean) {
        if (context is FragmentActivity) {
            try {
                if (context.isFinishing) {
                    return
                }

                val ft = context.supportFragmentManager.beginTransaction()
                val prev = context.supportFragmentManager.findFragmentByTag(
                    InfoDialogFragment::class.java.simpleName
                )
                // When an instance is already attached, this new instance is never added, so its
                // own arguments are never displayed.
                if (prev == null) {
                    this.listener = listener
                    setCancelable(isCancelable)
                    ft.add(this, InfoDialogFragment::class.java.simpleName)
                    // Allowing state loss avoids an exception after onSaveInstanceState, but the
                    // add may then be lost on restore.
                    ft.commitAllowingStateLoss()
                } else {
                    // Already shown: only update the existing instance
                    (prev as? InfoDialogFragment)?.let {
                        it.listener = listener
                        it.setCancelable(isCancelable)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    // The negative callback defaults to a no-op, while every listener must implement the positive
    // callback.
    abstract class ButtonListener {
        open fun onNegativeBtnClick() { }
        abstract fun onPositiveBtnClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Touches outside the dialog never cancel it; the back key still follows the
            // cancelable flag passed to show.
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = DialogPushInfoBinding.inflate(inflater, container, false)

        binding.tvTitle.visibility = if (arguments?.getString("TITLE").isNotNullEmpty()) View.VISIBLE else View.GONE
        binding.tvTitle.text = arguments?.getString("TITLE")

        // The message uses darker text (#333333) when it stands alone and lighter gray (#666666)
        // beneath a title.
        val msgTextColor = if ( arguments?.getString("TITLE").isNotNullEmpty()) {
            "#666666"
        } else {
            "#333333"
        }
        binding.tvMsg.visibility = if (arguments?.getString("MESSAGE").isNotNullEmpty()) View.VISIBLE else View.GONE
        binding.tvMsg.text = arguments?.getString("MESSAGE")
        binding.tvMsg.setTextColor(Color.parseColor(msgTextColor))

        binding.bLeft.text = arguments?.getString("NEGATIVE_BTN" )
        binding.bLeft.visibility = if (arguments?.getString("NEGATIVE_BTN").isNotNullEmpty()) View.VISIBLE else View.GONE
        binding.vLeft.visibility = if (arguments?.getString("NEGATIVE_BTN").isNotNullEmpty()) View.VISIBLE else View.GONE

        binding.bLeft.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onNegativeBtnClick()
        }

        binding.bRight.text = arguments?.getString("POSITIVE_BTN" )
        binding.bRight.visibility = if (arguments?.getString("POSITIVE_BTN").isNotNullEmpty()) View.VISIBLE else View.GONE
        binding.vRight.visibility = if (arguments?.getString("POSITIVE_BTN").isNotNullEmpty()) View.VISIBLE else View.GONE

        binding.bRight.setOnClickListener{
            dismissAllowingStateLoss()
            listener?.onPositiveBtnClick()
        }

        // This applies only when exactly one button label is present. For example, with only
        // POSITIVE_BTN "OK", bRight stays visible, vRight is hidden and bRight gets the confirm
        // background. When both labels or neither are present, nothing changes.
        if ( arguments?.getString("NEGATIVE_BTN").isNullOrEmpty()
            && arguments?.getString("POSITIVE_BTN").isNotNullEmpty()) {
            binding.vRight.visibility = View.GONE
            binding.bRight.setBackgroundResource(R.drawable.push_info_dialog_confirm_btn_bg)
        } else if ( arguments?.getString("POSITIVE_BTN").isNullOrEmpty()
            && arguments?.getString("NEGATIVE_BTN").isNotNullEmpty()) {
            binding.vLeft.visibility = View.GONE
            binding.bLeft.setBackgroundResource(R.drawable.push_info_dialog_confirm_btn_bg)
        }

        return binding.root
    }

}
