package com.renrito.android.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.view.navigation.WebNavigationViewModel;

/**
 * Binding for the web navigation bar: the close, back and forward frames, whose clicks the
 * subclass forwards to the view model's listeners.
 */
public abstract class FrameLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final FrameLayout thirdFrame;
    @Bindable
    protected WebNavigationViewModel viewModel;

    protected FrameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flClose, FrameLayout flBack, FrameLayout flForward) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstFrame = flClose;
        this.secondFrame = flBack;
        this.thirdFrame = flForward;
    }

    @Nullable
    public WebNavigationViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable WebNavigationViewModel viewModel);
}
