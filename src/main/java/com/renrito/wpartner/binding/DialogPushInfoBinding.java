/*
 * Binding type for the dialog_push_info layout: exposes the dialog's two buttons, title and
 * message texts and two side views as final fields set once by the protected constructor, plus a
 * static inflate factory.
 */
package com.renrito.wpartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.R;

public abstract class DialogPushInfoBinding extends ViewDataBinding {
    @NonNull
    public final Button bLeft;
    @NonNull
    public final Button bRight;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvMsg;
    @NonNull
    public final View vLeft;
    @NonNull
    public final View vRight;

    /**
     * Argument order matters: the first TextView becomes tvMsg and the second tvTitle, so a
     * subclass must pass the message view before the title view.
     */
    protected DialogPushInfoBinding(Object obj, View view, int i, Button button, Button button2, LinearLayout linearLayout, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView, TextView textView2, View view2, View view3) {
        super(obj, view, i);
        this.bLeft = button;
        this.bRight = button2;
        this.tvMsg = textView;
        this.tvTitle = textView2;
        this.vLeft = view2;
        this.vRight = view3;
    }

    /**
     * Inflates R.layout.dialog_push_info with the default binding component and casts the result;
     * z decides whether the view is attached to viewGroup.
     */
    @NonNull
    public static DialogPushInfoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return (DialogPushInfoBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_push_info, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}
