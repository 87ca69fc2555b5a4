/*
 * Abstract data binding that holds one TextView, label, which the subclass supplies from the
 * mapped views.
 */
package com.renrito.wpartner.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a layout with a single label TextView. label is fixed at construction.
 */
public abstract class DebugMenuItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;

    /**
     * _localFieldCount is the number of observable slots; DebugMenuItemBindingImpl passes 0.
     */
    protected DebugMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvLabel) {
        super(_bindingComponent, _root, _localFieldCount);

        this.label = tvLabel;
    }
}
