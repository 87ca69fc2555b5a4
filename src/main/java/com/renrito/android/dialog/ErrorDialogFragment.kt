/*
 * Error dialog built on BaseDialogFragment that inflates a data-bound error layout with the
 * fragment itself as its viewModel. A key listener is attached to the dialog during view creation
 * but lets every key fall through to default handling. ErrorParams is a value holder compared by
 * its title.
 */
package com.renrito.android.dialog

import com.renrito.android.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.renrito.android.binding.ErrorDialogBinding

class ErrorDialogFragment : BaseDialogFragment() {
    private lateinit var errorLayoutBinding: ErrorDialogBinding

    companion object {
        const val emptyValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the base app theme rather than the transparent dialog theme that the alert uses.
        setStyle(STYLE_NORMAL, R.style.Theme_BaseWmpAppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        errorLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.error_layout, container, false)

        errorLayoutBinding.run {
            lifecycleOwner = this@ErrorDialogFragment
            viewModel = this@ErrorDialogFragment
        }

        // dialog is null-checked because the listener can be set only once the dialog exists.
        dialog?.setOnKeyListener { _, _, _ ->
            onDialogKey()
        }

        return errorLayoutBinding.root
    }

    // 키 이벤트를 소비하지 않는다.
    private fun onDialogKey(): Boolean {
        return false
    }

    class ErrorParams {
        private val title: String? = null

        // equals/hashCode는 title만 비교한다.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorParams) return false
            return title == other.title
        }

        override fun hashCode(): Int {
            return title?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "AlertParams(title=$title)"
        }
    }
}
