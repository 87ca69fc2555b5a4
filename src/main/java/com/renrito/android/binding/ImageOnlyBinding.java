/*
 * Declares the binding for a layout with one image: the ImageView passed in is stored as
 * imageView, and the TitleViewModel property is bindable, with its setter left to subclasses.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.view.title.TitleViewModel;

public abstract class ImageOnlyBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    /**
     * Null until set; clicks do nothing while it is null.
     */
    @Bindable
    protected TitleViewModel viewModel;

    protected ImageOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = closeIcon;
    }

    @Nullable
    public TitleViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable TitleViewModel viewModel);

}
