package com.renrito.android.view.title

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renrito.android.binding.ButtonBarBinding
import com.renrito.android.view.titlebutton.TitleButton

abstract class AbstractTitleItem<T : ViewDataBinding?> : TitleButton {
    override fun attach(wmpTitleLayoutBinding: ButtonBarBinding, container: ViewGroup) {
        // Attaches to the container, so every attach adds one more child.
        val binding: ViewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(container.getContext()), layoutId, container, true)
        // Items share the title bar's lifecycle owner, so their bound LiveData stops with it.
        binding.setLifecycleOwner(wmpTitleLayoutBinding.getLifecycleOwner())
        // Unchecked cast: layoutId must produce a binding of type T.
        bindItem(wmpTitleLayoutBinding, binding as T)
    }

    abstract val layoutId: Int
    abstract fun bindItem(wmpTitleLayoutBinding: ButtonBarBinding?, item: T?)
}
