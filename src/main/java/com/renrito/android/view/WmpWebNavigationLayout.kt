/*
 * Inflates the web navigation bar and wires it to the fragment's WebNavigationViewModel.
 * setFragment gives the binding the fragment's view lifecycle and observes the back and forward
 * flags. The bar therefore reacts only while that view exists and stops when the view is
 * destroyed.
 */
package com.renrito.android.view

import com.renrito.android.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.renrito.android.binding.WebNavigationLayoutBinding
import com.renrito.android.view.navigation.WebNavigationViewModel

class WmpWebNavigationLayout : ConstraintLayout {
    private val binding: WebNavigationLayoutBinding

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Must be called once the fragment's view exists, because viewLifecycleOwner throws before
     * onCreateView has returned a view or after that view is destroyed.
     */
    fun setFragment(fragment: Fragment) {
        val webNavigationViewModel = ViewModelProviders.of(fragment).get(WebNavigationViewModel::class.java)
        binding.setLifecycleOwner(fragment.viewLifecycleOwner)
        binding.setViewModel(webNavigationViewModel)

        // backFrame acts as the back control and forwardFrame as forward. Both start disabled
        // because the LiveData starts at false.
        webNavigationViewModel.getCanGoBack().observe(fragment.viewLifecycleOwner, Observer { canGoBack -> binding.backFrame.isEnabled = canGoBack })
        webNavigationViewModel.getCanGoForward().observe(fragment.viewLifecycleOwner, Observer { canGoForward -> binding.forwardFrame.isEnabled = canGoForward })
    }

    init {
        // Inflated with attach set to true, so the bar's views become children of this layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.wmp_web_navigation_layout, this, true)
    }
}
