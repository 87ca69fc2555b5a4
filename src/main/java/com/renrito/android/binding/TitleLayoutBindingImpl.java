/*
 * Keeps a bar's visibility and center text in step with two LiveData on TitleViewModel. Setting
 * the model or a LiveData change only ORs a bit into dirtyFlags and requests a rebind.
 * executeBindings later takes the bits, re-reads only the LiveData they name, moves that observer
 * registration and then writes the views.
 */
package com.renrito.android.binding;

import com.renrito.android.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.renrito.android.view.title.TitleViewModel;

/**
 * Shows the title bar while the view model's activeTitle is true, with its title in the center
 * text. Dirty bits: 1 activeTitle changed, 2 title changed, 4 view model changed, 8 full rebind.
 */
public class TitleLayoutBindingImpl extends TitleLayoutBinding {

    // view id map
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 2 and 3 are found by view id; slots 0 and 1 are tagged views.
        viewIdMap.put(R.id.li_left, 2);
        viewIdMap.put(R.id.li_right, 3);
    }

    // property
    private long dirtyFlags = -1;
    /**
     * The root view from slot 0, whose visibility follows activeTitle.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Maps four view slots: the two tagged views and the two found through viewIdMap.
     */
    public TitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // views are mapped once and handed to the private constructor
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, (ViewDataBinding.IncludedLayouts) null, viewIdMap));
    }

    private TitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Two local field slots: 0 observes activeTitle, 1 observes title.
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.rootLayout.setTag((Object) null);
        this.centerText.setTag((Object) null);

        // Stores this binding as the root's tag, so the binding can later be fetched from the
        // view.
        this.setRootTag(root);

        synchronized (this) {
            // 8 marks a full rebind and replaces the initial -1, so the first executeBindings
            // reads both LiveData and registers observers on them.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable TitleViewModel viewModel) {
        this.viewModel = viewModel;
        // The lock guards dirtyFlags against a concurrent executeBindings or onFieldChange. The
        // rebind runs later, so the views show the old model until then.
        synchronized (this) {
            dirtyFlags = dirtyFlags | 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Reading and clearing the flags together means a change that arrives during this pass
            // sets fresh bits for the next pass instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        TitleViewModel titleViewModel = viewModel;
        int visibility = View.GONE;
        String title = null;
        // 13 is 8|4|1: activeTitle is re-read on a full rebind, a new view model or its own change.
        if ((flags & 13L) != 0) {
            LiveData<Boolean> activeTitle = null;
            if (titleViewModel != null) {
                activeTitle = titleViewModel.getActiveTitle();
            }
            // Moves slot 0's observer to the current activeTitle LiveData; a null LiveData drops
            // the registration.
            this.updateLiveDataRegistration(0, activeTitle);
            Boolean active = null;
            if (activeTitle != null) {
                active = activeTitle.getValue();
            }
            // A null view model or value hides the bar.
            visibility = ViewDataBinding.safeUnbox(active) ? View.VISIBLE : View.GONE;
        }
        // 14 is 8|4|2: the title is re-read on a full rebind, a new view model or its own change.
        if ((flags & 14L) != 0) {
            // For example, flags of 2 (title changed) give 2 & 13 = 0 and 2 & 14 = 2, so only this
            // block runs and the visibility stays as it was.
            LiveData<String> titleData = null;
            if (titleViewModel != null) {
                titleData = titleViewModel.getTitle();
            }
            this.updateLiveDataRegistration(1, titleData);
            if (titleData != null) {
                title = titleData.getValue();
            }
        }

        if ((flags & 13L) != 0) {
            // Views are written only after both reads, each under the same mask as its read.
            this.rootLayout.setVisibility(visibility);
        }
        if ((flags & 14L) != 0) {
            TextViewBindingAdapter.setText(this.centerText, title);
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
            // 8 alone is enough, since both masks include it.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    /**
     * A value change (fieldId 0) of local field 0 marks bit 1 and of local field 1 bit 2.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 is the whole-value change that a LiveData observer reports; any other id is
        // ignored.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            case 1:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue;
        // 6 matches the id passed to notifyPropertyChanged in setViewModel.
        if (6 == variableId) {
            // A variable of another type throws ClassCastException; null is accepted and hides the
            // bar on the next rebind.
            setViewModel((TitleViewModel) variable);
            returnValue = true;
        } else {
            returnValue = false;
        }
        return returnValue;
    }
}
