/*
 * Abstract data binding for a layout holding one ProgressBar, with a single bindable view model
 * whose progress flag drives the bar; ProgressBarBindingImpl does the actual binding work.
 */
package com.renrito.webview.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.webview.fragment.WebFragmentViewModel;

public abstract class ProgressBarBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    @Bindable
    protected WebFragmentViewModel viewModel;

    protected ProgressBarBinding(Object bindingComponent, View view, int localFieldCount, ProgressBar progressBar) {
        super(bindingComponent, view, localFieldCount);
        this.progressBar = progressBar;
    }
}
