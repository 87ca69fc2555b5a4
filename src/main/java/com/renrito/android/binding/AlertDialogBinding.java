/*
 * Binds an alert dialog layout to two bindable properties, an AlertDialogFragment and its
 * AlertParams, and keeps the message and title text views for direct access. Subclasses implement
 * both setters, which must store the value and schedule a rebind. The getters only return what was
 * last set, or null before any set.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.dialog.AlertDialogFragment;
import com.renrito.android.dialog.AlertDialogFragment.AlertParams;

/**
 * Binding for the alert dialog layout.
 */
public abstract class AlertDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageView;
    @NonNull
    public final TextView titleView;
    /**
     * Read by the subclass only when a button is clicked, to reach the dialog and dismiss it.
     */
    @Bindable
    protected AlertDialogFragment viewModel;
    /**
     * Supplies the title, message, button texts and button listeners that the subclass copies into
     * the views.
     */
    @Bindable
    protected AlertParams handler;

    /**
     * Of the views passed in, only mboundView1 and mboundView5 are kept, as messageView and
     * titleView; the other views are not stored.
     */
    protected AlertDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout mboundView0, TextView mboundView1, RelativeLayout label, TextView mboundView5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageView = mboundView1;
        this.titleView = mboundView5;
    }

    @Nullable
    public AlertDialogFragment getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable AlertDialogFragment viewModel);

    @Nullable
    public AlertParams getHandler() {
        return handler;
    }

    public abstract void setHandler(@Nullable AlertParams handler);
}
