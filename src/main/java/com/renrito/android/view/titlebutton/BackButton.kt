/*
 * Gives the title bar the back-button layout, then passes the title layout's view model to the
 * binding inflated from that layout.
 */
package com.renrito.android.view.titlebutton

import com.renrito.android.R

import androidx.databinding.ViewDataBinding
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.binding.ClickableImageBinding
import com.renrito.android.view.title.AbstractTitleItem

class BackButton : AbstractTitleItem() {

    override fun getLayoutId(): Int {
        return R.layout.title_back_button
    }

    override fun bindItem(wmpTitleLayoutBinding: TitleLayoutBinding, dataBinding: ViewDataBinding) {
        // The cast throws ClassCastException unless the inflated binding is a
        // ClickableImageBinding.
        val backButtonBinding = dataBinding as ClickableImageBinding
        backButtonBinding.viewModel = wmpTitleLayoutBinding.viewModel
    }
}
