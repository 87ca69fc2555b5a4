/*
 * Sends clicks on a single ImageView to the close listener of the current TitleViewModel. The
 * listener is attached only on the full pass, bit 2, which the constructor and invalidateAll
 * schedule. setViewModel sets bit 1, which executeBindings ignores, because the listener looks up
 * viewModel at click time.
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

public class ImageOnlyBindingImpl extends ImageOnlyBinding implements ClickCallback {

    private long dirtyFlags = -1;

    // click listener
    @Nullable
    private final View.OnClickListener clickListener;

    public ImageOnlyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With a slot count of one and no id map, slot 0 holds the only view, which is cast to
        // ImageView.
        super(bindingComponent, root, 0
                , (ImageView) ViewDataBinding.mapBindings(bindingComponent, root, 1, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null)[0]
        );
        this.imageView.setTag((Object) null);
        this.setRootTag(root);

        this.clickListener = new CallbackClickListener(this, 1);

        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int handlerId, View view) {
        TitleViewModel listener = viewModel;
        boolean listenerNotNull = listener != null;
        View.OnClickListener callback;
        // Without a viewModel, or with a null close listener, the click is dropped. Otherwise the
        // clicked view is passed on.
        if (listenerNotNull) {
            callback = listener.getCloseListener();
            boolean callbackNotNull = callback != null;
            if (callbackNotNull)
                callback.onClick(view);
        }
    }

    @Override
    public void setViewModel(@Nullable TitleViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            dirtyFlags = dirtyFlags | 1L;
        }
        // Id 6 is the same id setVariable accepts.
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
            // Bit 1 from setViewModel also counts as pending, even though the next pass changes no
            // view.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue;
        // Only id 6 is handled; other ids return false and leave viewModel unchanged.
        if (6 == variableId) {
            setViewModel((TitleViewModel) variable);
            returnValue = true;
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never request a rebind.
        return false;
    }


}
