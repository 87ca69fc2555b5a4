/*
 * Binds a RelativeLayout root that holds a label TextView and has no variables or observed fields.
 * The public constructor maps the two views, and the private constructor tags the root with this
 * binding and schedules a rebind. Each rebind only clears mDirtyFlags, which hasPendingBindings
 * reports on.
 */
package com.renrito.wpartner.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.R;

/**
 * This binding has no separate rootLayout field. The root arrives through the base class's
 * itemLayout field.
 */
public class SettingsInformationBindingImpl extends SettingsInformationBinding {
    @Nullable
    private static final SparseIntArray idMap = new SparseIntArray();
    /**
     * Any nonzero value means a rebind is pending. The constructor sets it to -1 and then to 1
     * before the first rebind.
     */
    private long mDirtyFlags;

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Every variable id is reported as set, though none is stored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No fields are observed, so no change marks anything dirty.
        return false;
    }

    static {
        // tv_label fills slot 1 and slot 0 is the root, so the array size below is 2.
        idMap.put(R.id.tv_label, 1);
    }

    public SettingsInformationBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, (ViewDataBinding.IncludedLayouts) null, idMap));
    }

    private SettingsInformationBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view, Object[] objArr) {
        // Slot 0 is the root RelativeLayout and slot 1 the label; 0 local fields are observed.
        super(dataBindingComponent, view, 0, (RelativeLayout) objArr[0], (TextView) objArr[1]);
        this.mDirtyFlags = -1;
        // The root's tag is cleared first, and then setRootTag(view) tags the view with this
        // binding.
        this.itemLayout.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // 1 is the only dirty bit this binding uses.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is reset here; the label text is never set by this binding.
            this.mDirtyFlags = 0;
        }
    }
}
