/*
 * Declares the binding for a single clickable image: the ImageView passed in is kept as imageView,
 * and a TitleViewModel property is bindable, with its setter left to the subclass.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.view.title.TitleViewModel;

public abstract class ClickableImageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    @Bindable
    protected TitleViewModel viewModel;

    protected ClickableImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = ivImage;
    }

    @Nullable
    public TitleViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable TitleViewModel viewModel);
}
