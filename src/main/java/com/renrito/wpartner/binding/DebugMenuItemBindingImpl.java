/*
 * Binds a layout whose root is a RelativeLayout holding a label TextView. The public constructor
 * maps both views. The private constructor clears the root's tag and tags the root with this
 * binding. invalidateAll sets the single dirty bit and requests a rebind, and executeBindings
 * clears that bit again.
 */
package com.renrito.wpartner.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.R;

/**
 * This binding has no variables or expressions, so executeBindings only clears the dirty flag.
 */
public class DebugMenuItemBindingImpl extends DebugMenuItemBinding {
    /** mDirtyFlags */
    private long mDirtyFlags = -1;


    /** RelativeLayout */
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * tv_label is slot 1. Slot 0 is the root RelativeLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_label, 1);
    }

    /** DebugMenuItemBindingImpl */
    public DebugMenuItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the views once and passes the array to the private constructor.
        this(bindingComponent, root, bindings(bindingComponent, root));
    }

    private DebugMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since nothing is observed; slot 1 is the label.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );

        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);

        // Stores this binding as the root's tag.
        setRootTag(root);

        // Changes the dirty flag from the initial -1 to 1 and schedules the first pass, which
        // binds nothing.
        invalidateAll();
    }

    /** bindings */
    private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root plus tv_label.
        return ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
    }

    /**
     * There is nothing to bind. Clearing the flag makes hasPendingBindings return false
     * afterwards.
     */
    @Override
    protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) { return true; }
        }

        return false;
    }

    @Override
    public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  { boolean variableSet = true;
        return variableSet;
    }

    /**
     * There are no observed fields, so no change triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


}
