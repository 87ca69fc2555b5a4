/*
 * Inflates the title bar layout and hands its binding to a TitleViewModel, which then fills the
 * bar. setActivity uses one view model per activity. setFragment uses one per fragment but still
 * passes the hosting activity, so that activity can receive title callbacks.
 */
package com.renrito.android.view

import com.renrito.android.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.view.title.TitleViewModel

class WmpTitleLayout : ConstraintLayout {
    private val binding: TitleLayoutBinding

    constructor(context: Context) : super(context)

    fun setActivity(activity: FragmentActivity) {
        // A null fragment makes the view model use the activity as its lifecycle owner.
        ViewModelProviders.of(activity).get(TitleViewModel::class.java).bind(activity, null, binding)
    }

    fun setFragment(fragment: Fragment) {
        val viewModel: TitleViewModel = ViewModelProviders.of(fragment).get(TitleViewModel::class.java)
        val activity: FragmentActivity = fragment.requireActivity()
        viewModel.bind(activity, fragment, binding)
    }

    init {
        // Runs after super in either constructor, so binding exists before any setter is called.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.wmp_title_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.WmpTitleLayout).recycle()
    }
}
