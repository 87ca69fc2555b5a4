/*
 * Lets data-binding layouts set onGlobalDebounceClick; the listener runs through
 * DebouncedClickListener, and a null listener leaves the view unchanged.
 */
@file:JvmName("ViewBindingAdapters")

package com.renrito.wpartner.click

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("onGlobalDebounceClick")
@JvmName("setClickListener")
fun View.setOnGlobalDebounceClick(listener: View.OnClickListener?) {
    listener?.let {
        setOnClickListener(DebouncedClickListener {
            listener.onClick(it)
        })
    }
}
