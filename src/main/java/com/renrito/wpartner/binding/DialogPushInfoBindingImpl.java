/*
 * Concrete binding for the push-info dialog: the public constructor collects the layout's views
 * into an array indexed by idMap and passes them to the base constructor. Its only state is
 * dirtyFlags, 1 while a binding pass is pending and 0 after; invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it, each under the instance lock.
 */
package com.renrito.wpartner.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.R;

public class DialogPushInfoBindingImpl extends DialogPushInfoBinding {
    @Nullable
    private static final SparseIntArray idMap = new SparseIntArray();
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    static {
        idMap.put(R.id.rl_popup, 1);
        idMap.put(R.id.v_left, 2);
        idMap.put(R.id.v_right, 3);
        idMap.put(R.id.ll_btn, 4);
        idMap.put(R.id.b_left, 5);
        idMap.put(R.id.b_right, 6);
        idMap.put(R.id.rl_contents, 7);
        idMap.put(R.id.tv_title, 8);
        idMap.put(R.id.tv_msg, 9);
    }

    public DialogPushInfoBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 10, (ViewDataBinding.IncludedLayouts) null, idMap));
    }

    private DialogPushInfoBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (Button) objArr[5], (Button) objArr[6], (LinearLayout) objArr[4], (RelativeLayout) objArr[7], (RelativeLayout) objArr[1], (TextView) objArr[9], (TextView) objArr[8], (View) objArr[2], (View) objArr[3]);
        // -1 has every bit set, so the binding counts as dirty until the constructor narrows it to
        // 1 below.
        this.dirtyFlags = -1;
        this.rootLayout = (RelativeLayout) objArr[0];
        // Clears the root's layout tag once its view has been collected, and setRootTag then
        // records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // No views take bound values, so a binding pass only marks the binding clean.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
