/*
 * Keeps the ProgressBar's visibility in step with the view model's progress ObservableBoolean
 * using dirty bits. Setting the view model, invalidating, or a change of the observed boolean each
 * sets a bit in dirtyFlags, and the framework later calls executeBindings. That method takes and
 * clears the bits under the lock, re-registers the observable as local field 0, and shows or hides
 * the bar. Bit 1 marks a change of the observable, bit 2 a new view model and bit 4 a full rebind.
 */
package com.renrito.webview.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.renrito.webview.fragment.WebFragmentViewModel;

public class ProgressBarBindingImpl extends ProgressBarBinding {
    private long dirtyFlags;

    public ProgressBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Only one view is mapped, and the entry at index 0 is taken as the ProgressBar.
        super(bindingComponent, view, 1, (ProgressBar) ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null)[0]);
        this.dirtyFlags = -1L;
        this.progressBar.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Starting with only the full-rebind bit makes the first executeBindings read the view
            // model and set the visibility.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelIsShowProgressObserver(ObservableBoolean observableBoolean, int fieldId) {
        // Only fieldId 0 counts as a change, and returning true lets the framework schedule a
        // rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        int visibility;
        boolean showProgress;
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WebFragmentViewModel webFragmentViewModel = this.viewModel;
        // Example: after setVariable(7, vm) the flags are 2, so this branch re-registers vm's
        // observable and reads it, and a true value makes the bar VISIBLE.
        if ((flags & 7) != 0) {
            ObservableBoolean showProgressObserver = webFragmentViewModel != null ? webFragmentViewModel.getProgressVisible() : null;
            // Registering under id 0 replaces any earlier observable, so later changes arrive
            // through onFieldChange with localFieldId 0.
            updateRegistration(0, showProgressObserver);
            if (showProgressObserver != null) {
                showProgress = showProgressObserver.get();
            } else {
                showProgress = false;
            }
            flags = showProgress ? flags | 16 : flags | 8;
            // A missing view model or observable hides the bar.
            visibility = showProgress ? View.VISIBLE : View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        if ((flags & 7) != 0) {
            this.progressBar.setVisibility(visibility);
        }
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
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelIsShowProgressObserver((ObservableBoolean) object, fieldId);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 7, the view model, is accepted; any other id returns false.
        if (7 != variableId) {
            return false;
        }
        this.viewModel = (WebFragmentViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
        return true;
    }
}
