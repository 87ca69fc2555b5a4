package com.renrito.android.view.titlebutton

import androidx.databinding.ViewDataBinding
import com.renrito.android.LayoutIds
import com.renrito.android.binding.ButtonBarBinding
import com.renrito.android.binding.CountBadgeBinding
import com.renrito.android.view.title.AbstractTitleItem

class CartButton : AbstractTitleItem() {

    override fun getLayoutId(): Int {
        return LayoutIds.title_cart_button
    }

    /**
     * Throws ClassCastException unless dataBinding is a CountBadgeBinding; the badge then shares
     * the bar's view model.
     */
    override fun bindItem(wmpTitleLayoutBinding: ButtonBarBinding, dataBinding: ViewDataBinding) {
        (dataBinding as CountBadgeBinding).apply {
            viewModel = wmpTitleLayoutBinding.viewModel
        }
    }
}
