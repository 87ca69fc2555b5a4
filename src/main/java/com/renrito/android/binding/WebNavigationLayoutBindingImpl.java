/*
 * Shows or hides a bar from one Boolean LiveData and routes clicks on three frames to listeners
 * held by WebNavigationViewModel. Each frame gets a CallbackClickListener with its own id, and
 * every one of them calls onViewClick, which picks the listener by id at click time. State changes
 * only set bits in dirtyFlags and request a rebind. executeBindings takes the bits and applies the
 * visibility, and on a full rebind it also attaches the click listeners.
 */
package com.renrito.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.renrito.android.click.CallbackClickListener;
import com.renrito.android.click.CallbackClickListener.ClickCallback;
import com.renrito.android.view.navigation.WebNavigationViewModel;

/**
 * Shows the navigation bar while the view model's visible LiveData is true. Dirty bits: 1 visible
 * value changed, 2 view model changed, 4 full rebind.
 */
public class WebNavigationLayoutBindingImpl extends WebNavigationLayoutBinding implements ClickCallback {

    // property
    private long dirtyFlags = -1;
    /**
     * The root view from slot 0, whose visibility follows the visible LiveData.
     */
    @NonNull
    private final LinearLayout rootLayout;

    // click listener
    @Nullable
    private final View.OnClickListener closeClickListener;
    @Nullable
    private final View.OnClickListener backClickListener;
    @Nullable
    private final View.OnClickListener forwardClickListener;

    public WebNavigationLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map: the root and the three frames are tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private WebNavigationLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // One local field slot, used to observe the visible LiveData.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[1]
                , (FrameLayout) bindings[2]
                , (FrameLayout) bindings[3]
        );
        // Slot 0 is the root; slots 1 to 3 went to the close, back and forward frames in the super
        // call.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.rootLayout.setTag((Object) null);
        this.closeFrame.setTag((Object) null);
        this.backFrame.setTag((Object) null);
        this.forwardFrame.setTag((Object) null);

        // Stores this binding as the root's tag, so it can be fetched from the view later.
        this.setRootTag(root);

        // Ids 1 to 3 pick the close, back and forward listener in onViewClick.
        this.closeClickListener = new CallbackClickListener(this, 1);
        this.backClickListener = new CallbackClickListener(this, 2);
        this.forwardClickListener = new CallbackClickListener(this, 3);

        synchronized (this) {
            // 4 marks a full rebind and replaces the initial -1, so the first pass attaches the
            // click listeners and reads visible.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Looks the listener up on every click, so listeners set by a later bind take effect without a
     * rebind. A null view model or listener makes the click do nothing.
     */
    @Override
    public final void onViewClick(int handlerId, View view) {
        // Read once into a local, so the null check and the listener lookup use the same model.
        WebNavigationViewModel listener = viewModel;
        View.OnClickListener callback = null;
        if (listener != null) {
            // An id outside 1 to 3 leaves callback null, so nothing runs.
            switch (handlerId) {
                case 1:
                    callback = listener.getCloseListener();
                    break;
                case 2:
                    callback = listener.getBackListener();
                    break;
                case 3:
                    callback = listener.getForwardListener();
                    break;
            }
            if (callback != null)
                callback.onClick(view);
        }
    }

    @Override
    public void setViewModel(@Nullable WebNavigationViewModel viewModel) {
        this.viewModel = viewModel;
        // The rebind runs later, so the views keep the old model's state until executeBindings.
        synchronized (this) {
            dirtyFlags = dirtyFlags | 2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change during this pass sets
            // bits for the next pass.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        WebNavigationViewModel navigationViewModel = viewModel;
        int visibility = View.GONE;
        // 7 is 4|2|1, so any dirty bit re-reads visible. For example, flags of 1 pass here but
        // fail the 4 test below, so the listeners are left alone.
        if ((flags & 7L) != 0) {
            LiveData<Boolean> visible = null;
            if (navigationViewModel != null) {
                visible = navigationViewModel.getVisible();
            }
            // Moves the observer to the current visible LiveData; a null one clears it.
            this.updateLiveDataRegistration(0, visible);
            Boolean visibleValue = null;
            if (visible != null) {
                visibleValue = visible.getValue();
            }
            // A null view model or value hides the bar.
            visibility = ViewDataBinding.safeUnbox(visibleValue) ? View.VISIBLE : View.GONE;
        }

        // The click listeners never change, so they are set only on a full rebind.
        if ((flags & 4L) != 0) {
            this.closeFrame.setOnClickListener(closeClickListener);
            this.backFrame.setOnClickListener(backClickListener);
            this.forwardFrame.setOnClickListener(forwardClickListener);
        }
        if ((flags & 7L) != 0) {
            // Applied after the read, under the same mask as the visible read.
            this.rootLayout.setVisibility(visibility);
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
            // 4 alone covers both the visibility read and the listener setup.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Only local field 0 with fieldId 0, a change of the visible value, marks bit 1.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue;
        // 5 matches the id passed to notifyPropertyChanged in setViewModel.
        if (5 == variableId) {
            // A variable of another type throws ClassCastException; null is accepted, which hides
            // the bar and makes clicks do nothing.
            setViewModel((WebNavigationViewModel) variable);
            returnValue = true;
        } else {
            returnValue = false;
        }
        return returnValue;
    }
}
