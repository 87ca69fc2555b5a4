/*
 * Declares the count badge binding with a bindable TitleViewModel. The ImageView given to the
 * constructor is accepted but not stored, so subclasses get no field for it.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.view.title.TitleViewModel;

public abstract class CountBadgeBinding extends ViewDataBinding {

    /**
     * Supplies both the count shown in the badge and the click listener.
     */
    @Bindable
    protected TitleViewModel viewModel;

    protected CountBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeIcon) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @Nullable
    public TitleViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable TitleViewModel viewModel);
}
