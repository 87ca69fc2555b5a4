/*
 * Shows a transparent-themed alert dialog from a data-bound layout, configured by an AlertParams
 * object. AlertBuilder collects the message, button texts and listeners into one AlertParams, and
 * create() passes it to a new fragment through setParams. The binding receives the fragment as
 * viewModel and the params as handler. The dismiss and cancel callbacks are forwarded to listeners
 * stored in the params. setParams must run before the fragment reaches onCreate, or the dialog
 * closes at once.
 */
package com.renrito.android.dialog

import com.renrito.android.R

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.renrito.android.binding.AlertDialogBinding

class AlertDialogFragment : BaseDialogFragment() {
    /**
     * Held only in this field, not in arguments, so it is null after the system recreates the
     * fragment.
     */
    private var params: AlertParams? = null
    private lateinit var alertLayoutBinding: AlertDialogBinding

    fun setParams(params: AlertParams?) {
        this.params = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_DialogFragmentTransparentTheme)

        // Without params there is nothing to show, so the dialog closes right away, including when
        // it is recreated after a configuration change.
        if (params == null) {
            dismiss();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        alertLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.alert_layout, container, false)

        alertLayoutBinding.run {
            lifecycleOwner = this@AlertDialogFragment
            viewModel = this@AlertDialogFragment

            params?.let {
                handler = it
            }
        }

        return alertLayoutBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog);

        // Forwarded after super, so the fragment's own dismiss handling finishes first.
        params?.let {
            it.dismissListener?.onDismiss(dialog)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog);

        params?.let {
            it.cancelListener?.onCancel(dialog)
        }
    }

    class AlertParams {
        val title: String? = null
        var message: String? = null
        /**
         * These default button labels apply when the builder's button methods are not called.
         */
        var positiveButtonText: String = "확인"
        var negativeButtonText: String = "취소"
        var positiveButtonListener: DialogInterface.OnClickListener? = null
        var negativeButtonListener: DialogInterface.OnClickListener? = null
        var dismissListener: DialogInterface.OnDismissListener? = null
        var cancelListener: DialogInterface.OnCancelListener? = null

        // equals/hashCode는 title만 비교한다.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlertParams) return false
            return title == other.title
        }

        override fun hashCode(): Int {
            return title?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "AlertParams(title=$title)"
        }
    }

    class AlertBuilder {
        /**
         * Each builder has one AlertParams; every setter changes it and returns the builder for
         * chaining.
         */
        private val params = AlertParams()

        fun negativeButton(name: String = "취소", listener: DialogInterface.OnClickListener?): AlertBuilder {
            params.negativeButtonText = name
            params.negativeButtonListener = listener
            return this
        }

        fun positiveButton(name: String = "확인", listener: DialogInterface.OnClickListener?): AlertBuilder {
            params.positiveButtonText = name
            params.positiveButtonListener = listener
            return this
        }

        fun create(): AlertDialogFragment {
            // Every create() call passes the same params object, so fragments made from one
            // builder share any later changes to it.
            val alertDialogFragment = AlertDialogFragment()
            alertDialogFragment.setParams(params)
            return alertDialogFragment
        }

        fun setMessage(message: String?): AlertBuilder {
            params.message = message
            return this
        }

        fun setCancelListener(listener: DialogInterface.OnCancelListener?): AlertBuilder {
            params.cancelListener = listener
            return this
        }

        fun setDismissListener(listener: DialogInterface.OnDismissListener?): AlertBuilder {
            params.dismissListener = listener
            return this
        }
    }
}
