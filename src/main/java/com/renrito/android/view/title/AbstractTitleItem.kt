/*
 * Gives title buttons a shared attach step: inflate the subclass layout into the container, then
 * let bindItem fill it.
 */
package com.renrito.android.view.title

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.view.titlebutton.TitleButton

abstract class AbstractTitleItem : TitleButton {
    override fun attach(wmpTitleLayoutBinding: TitleLayoutBinding, container: ViewGroup) {
        val binding: ViewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(container.getContext()), getLayoutId(), container, true)
        // Reuses the title bar's lifecycle owner so LiveData in the item layout follows the same
        // lifecycle as the bar.
        binding.setLifecycleOwner(wmpTitleLayoutBinding.getLifecycleOwner())
        bindItem(wmpTitleLayoutBinding, binding)
    }

    abstract fun getLayoutId(): Int
    abstract fun bindItem(wmpTitleLayoutBinding: TitleLayoutBinding, dataBinding: ViewDataBinding)
}
