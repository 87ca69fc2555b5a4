/*
 * Declares the data binding for the password check dialog and exposes its negative button,
 * positive button and password input as fields. inflate hands the dialog_check_password layout and
 * the default binding component to ViewDataBinding.inflateInternal. It casts the result to this
 * type, so the binding created for that layout must extend it.
 */
package com.renrito.wpartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.R;

public abstract class DialogCheckPasswordBinding extends ViewDataBinding {

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final EditText passwordInput;

    /** DialogCheckPasswordBinding */
    protected DialogCheckPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, Button negativeButton, Button positiveButton, EditText passwordInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.passwordInput = passwordInput;
    }

    /** DialogCheckPasswordBinding */
    @NonNull
    public static DialogCheckPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attchToParent) {
        // attchToParent is passed through unchanged, so any attaching happens inside
        // inflateInternal.
        return (DialogCheckPasswordBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_check_password, parent, attchToParent, DataBindingUtil.getDefaultComponent());
    }

}
