/*
 * Wires the error dialog's confirm and cancel layouts to a shared dismiss action. The constructor
 * maps six view slots and starts with full-pass bit 4, so the first executeBindings attaches both
 * click listeners. The setters for viewModel (bit 2) and handler (bit 1) only record bits, which
 * executeBindings does not act on. No text, icon or visibility is bound by this class.
 */
package com.renrito.android.binding;

import com.renrito.android.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.renrito.android.click.CallbackClickListener;
import com.renrito.android.click.CallbackClickListener.ClickCallback;
import com.renrito.android.dialog.ErrorDialogFragment;
import com.renrito.android.dialog.ErrorDialogFragment.ErrorParams;

import java.util.Objects;

public class ErrorDialogBindingImpl extends ErrorDialogBinding implements ClickCallback {

    // view id map
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The icon, title and message are found by id into slots 3, 4 and 5, after the root in
        // slot 0 and the two layouts in slots 1 and 2.
        viewIdMap.put(R.id.iv_error_icon, 3);
        viewIdMap.put(R.id.tv_error_title, 4);
        viewIdMap.put(R.id.tv_error_message, 5);
    }

    // property
    private long dirtyFlags = -1;
    @NonNull
    private final FrameLayout rootLayout;

    // click listener
    @Nullable
    private final View.OnClickListener cancelClickListener;
    @Nullable
    private final View.OnClickListener confirmClickListener;

    public ErrorDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // views are mapped once and handed to the private constructor
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, (ViewDataBinding.IncludedLayouts) null, viewIdMap));
    }

    private ErrorDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 2 becomes cancelLayout and slot 1 becomes confirmLayout.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );

        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.cancelLayout.setTag((Object) null);
        this.confirmLayout.setTag((Object) null);

        this.setRootTag(root);

        // Id 2 is attached to cancelLayout and id 1 to confirmLayout in executeBindings.
        this.cancelClickListener = new CallbackClickListener(this, 2);
        this.confirmClickListener = new CallbackClickListener(this, 1);

        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int handlerId, View view) {
        ErrorParams handler;
        DialogFragment listener;
        boolean listenerNotNull;
        boolean handlerNotNull;
        switch (handlerId) {
            // Both cases behave the same way: when viewModel and handler are both set, the
            // fragment is dismissed, and requireNonNull cannot throw because handler was just
            // checked. If either is null the click is ignored and the dialog stays open.
            case 1:
                handler = this.handler;
                listener = this.viewModel;
                listenerNotNull = listener != null;
                handlerNotNull = handler != null;
                if (listenerNotNull && handlerNotNull) {
                    Objects.requireNonNull(handler);
                    listener.dismiss();
                }
                return;
            case 2:
                handler = this.handler;
                listener = this.viewModel;
                listenerNotNull = listener != null;
                handlerNotNull = handler != null;
                if (listenerNotNull && handlerNotNull) {
                    Objects.requireNonNull(handler);
                    listener.dismiss();
                }
                return;
        }
    }

    @Override
    public void setViewModel(@Nullable ErrorDialogFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 2L;
        }
        // Id 9 matches the id setVariable maps to setViewModel.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Not an override, because the base class declares no handler setter, so callers need this
     * concrete type or setVariable with id 2.
     */
    public void setHandler(@Nullable ErrorParams handler) {
        this.handler = handler;
        // Bit 1 gives executeBindings nothing to do, since it only checks bit 4; the new handler
        // matters only at the next click.
        synchronized (this) {
            dirtyFlags = dirtyFlags | 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flag;
        // Bits are read and cleared together under the lock, so changes made during the pass are
        // kept for the next one.
        synchronized (this) {
            flag = dirtyFlags;
            dirtyFlags = 0L;
        }
        // The listeners read viewModel and handler only when clicked, so later changes take effect
        // without reattaching.
        if ((flag & 4) != 0) {
            this.cancelLayout.setOnClickListener(cancelClickListener);
            this.confirmLayout.setOnClickListener(confirmClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resetting to bit 4 makes the next pass reattach both listeners.
            dirtyFlags = 4L;
        }
        requestRebind();

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 2 sets the handler and id 9 the viewModel; any other id returns false. A value of the
        // wrong type fails the cast.
        if (2 == variableId) {
            setHandler((ErrorParams) variable);
        } else if (9 == variableId) {
            setViewModel((ErrorDialogFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int _localFieldId, Object _object, int _fieldId) {
        return false;
    }
}
