/*
 * Declares the error dialog binding, with the two button layouts public and bindable
 * ErrorDialogFragment and ErrorParams properties. Only viewModel has a getter and an abstract
 * setter here. handler is set through the subclass, which reads both when a button is clicked.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.dialog.ErrorDialogFragment;
import com.renrito.android.dialog.ErrorDialogFragment.ErrorParams;

/**
 * Binding for the error dialog layout.
 */
public abstract class ErrorDialogBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout cancelLayout;
    @NonNull
    public final RelativeLayout confirmLayout;
    /**
     * Must be non-null, together with handler, for either button to dismiss the dialog.
     */
    @Bindable
    protected ErrorDialogFragment viewModel;
    /**
     * The subclass only checks this for null; its contents are not read.
     */
    @Bindable
    protected ErrorParams handler;

    /**
     * Only the two layouts are stored. The icon and both text views are not kept as fields.
     */
    protected ErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView ivIcon, RelativeLayout cancelLayout, RelativeLayout confirmLayout, TextView tvMessage, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelLayout = cancelLayout;
        this.confirmLayout = confirmLayout;
    }

    @Nullable
    public ErrorDialogFragment getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable ErrorDialogFragment viewModel);
}
