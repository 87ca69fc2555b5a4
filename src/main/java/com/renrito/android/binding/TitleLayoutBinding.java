/*
 * Abstract data binding that holds the left and right LinearLayouts and the center TextView, which
 * the subclass maps from the inflated views. It also holds the bindable TitleViewModel; the
 * subclass's setViewModel stores the model and schedules the rebind, and getViewModel reads it
 * back.
 */
package com.renrito.android.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.view.title.TitleViewModel;

/**
 * Binding base for a bar with left and right layouts and a center text, all handed in by the
 * subclass constructor.
 */
public abstract class TitleLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final LinearLayout rightLayout;

    @NonNull
    public final TextView centerText;

    /**
     * Protected so that the subclass's setViewModel can store it before it schedules a rebind.
     */
    @Bindable
    protected TitleViewModel viewModel;

    /**
     * _localFieldCount is the number of observable slots that the subclass registers.
     */
    protected TitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout liLeft, LinearLayout liRight, TextView tvCenter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLayout = liLeft;
        this.rightLayout = liRight;
        this.centerText = tvCenter;
    }

    /**
     * Returns the value last stored in viewModel, which may be null.
     */
    @Nullable
    public TitleViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable TitleViewModel viewModel);


}
