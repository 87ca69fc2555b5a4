/*
 * Abstract data binding that exposes three FrameLayouts to callers and holds the bindable
 * WebNavigationViewModel. The subclass's setViewModel stores the model before it schedules a
 * rebind, and getViewModel returns whatever was last stored, which may be null.
 */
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
public abstract class WebNavigationLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout closeFrame;
    @NonNull
    public final FrameLayout backFrame;
    @NonNull
    public final FrameLayout forwardFrame;
    @Bindable
    protected WebNavigationViewModel viewModel;

    /**
     * The frames arrive already mapped from the inflated views; _localFieldCount is how many
     * observable slots the subclass uses.
     */
    protected WebNavigationLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flClose, FrameLayout flBack, FrameLayout flForward) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeFrame = flClose;
        this.backFrame = flBack;
        this.forwardFrame = flForward;
    }

    @Nullable
    public WebNavigationViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable WebNavigationViewModel viewModel);
}
