/*
 * Concrete binding for the password check dialog. It maps the inflated view tree into an array by
 * ID, hands the button and input views to the parent constructor, and tracks a single dirty flag.
 * No variables are bound, so executeBindings only clears that flag. Construction ends with
 * invalidateAll, which sets the flag and requests a rebind.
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

public class DialogCheckPasswordBindingImpl extends DialogCheckPasswordBinding {
    /** mDirtyFlags */
    private long mDirtyFlags = -1;

    /** RelativeLayout */
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Maps view IDs to slots in the bindings array; slot 0 holds the root, so the named views take
     * slots 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ed_password_input, 1);
        sViewsWithIds.put(R.id.b_negative, 2);
        sViewsWithIds.put(R.id.b_positive, 3);
    }

    /** DialogCheckPasswordBindingImpl */
    public DialogCheckPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, bindings(bindingComponent, root));
    }

    private DialogCheckPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 3 are the negative and positive buttons and slot 1 is the password input, as
        // sViewsWithIds assigns them; a view of another type in the layout makes these casts fail.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        setRootTag(root);
        
        invalidateAll();
    }

    /** bindings */
    private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        // 4 is the array length: the root plus three mapped views.
        return ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
    }

    @Override
    protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock that executeBindings and invalidateAll use when
            // writing it.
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


    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
