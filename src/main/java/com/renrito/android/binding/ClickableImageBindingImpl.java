/*
 * Forwards clicks on one ImageView to the back listener of the current TitleViewModel. The click
 * listener is created once and attached on the first full pass. It reads viewModel at click time,
 * so setViewModel only records a dirty bit and never needs to reattach anything.
 */
package com.renrito.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.click.CallbackClickListener;
import com.renrito.android.click.CallbackClickListener.ClickCallback;
import com.renrito.android.view.title.TitleViewModel;

public class ClickableImageBindingImpl extends ClickableImageBinding implements ClickCallback {
    private long dirtyFlags = -1;
    @Nullable
    private final View.OnClickListener clickListener;


    public ClickableImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot count of one with no id map leaves a single slot, 0, which is cast to the
        // ImageView.
        super(bindingComponent, root, 0
                , (ImageView) ViewDataBinding.mapBindings(bindingComponent, root, 1, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null)[0]
        );

        this.imageView.setTag((Object) null);

        this.setRootTag(root);

        clickListener = new CallbackClickListener(this, 1);

        synchronized (this) {
            // Bit 2 is the full-pass bit and bit 1 the viewModel bit. Only bit 2 leads to any view
            // work.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int handlerId, View view) {
        TitleViewModel listener = viewModel;
        boolean listenerNotNull = listener != null;
        View.OnClickListener callback;
        // With no viewModel, or with a viewModel whose back listener is null, the click does
        // nothing. Otherwise the clicked view is passed through unchanged.
        if (listenerNotNull) {
            callback = listener.getBackListener();
            boolean callbackNotNull = callback != null;
            if (callbackNotNull)
                callback.onClick(view);
        }
    }


    @Override
    public void setViewModel(@Nullable TitleViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            // Bit 1 makes hasPendingBindings true, but executeBindings ignores it, so the next
            // pass changes no views.
            dirtyFlags = dirtyFlags | 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        if ((flags & 2) != 0) {
            this.imageView.setOnClickListener(clickListener);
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
            dirtyFlags = 2L;
        }
        requestRebind();

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue = true;
        // Id 6 is the only accepted variable, the same id setViewModel reports. Other ids return
        // false and leave viewModel unchanged.
        if (6 == variableId) {
            setViewModel((TitleViewModel) variable);

        } else {
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
