/*
 * Gives the title bar the close-button layout, then passes the title layout's view model to the
 * image binding inflated from it.
 */
package com.renrito.android.view.titlebutton

import com.renrito.android.R

import androidx.databinding.ViewDataBinding
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.binding.ImageOnlyBinding
import com.renrito.android.view.title.AbstractTitleItem

class CloseButton : AbstractTitleItem() {

    override fun getLayoutId(): Int {
        return R.layout.title_close_button
    }

    /**
     * The binding must come from getLayoutId's layout. Any type other than ImageOnlyBinding makes
     * the cast throw ClassCastException.
     */
    override fun bindItem(wmpTitleLayoutBinding: TitleLayoutBinding, dataBinding: ViewDataBinding) {
        (dataBinding as ImageOnlyBinding).apply {
            viewModel = wmpTitleLayoutBinding.viewModel
        }
    }
}
