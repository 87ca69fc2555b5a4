/*
 * Gives the title bar the cart-button layout, then passes the title layout's view model to the
 * count-badge binding inflated from it.
 */
package com.renrito.android.view.titlebutton

import com.renrito.android.R

import androidx.databinding.ViewDataBinding
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.binding.CountBadgeBinding
import com.renrito.android.view.title.AbstractTitleItem

class CartButton : AbstractTitleItem() {

    override fun getLayoutId(): Int {
        return R.layout.title_cart_button
    }

    /**
     * The binding must come from getLayoutId's layout. Any type other than CountBadgeBinding makes
     * the cast throw ClassCastException.
     */
    override fun bindItem(wmpTitleLayoutBinding: TitleLayoutBinding, dataBinding: ViewDataBinding) {
        (dataBinding as CountBadgeBinding).apply {
            viewModel = wmpTitleLayoutBinding.viewModel
        }
    }
}
