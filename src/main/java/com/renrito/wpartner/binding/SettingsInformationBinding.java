/*
 * Abstract data binding that exposes a layout's root RelativeLayout as itemLayout and its TextView
 * as label; the subclass sets both once, and they stay final.
 */
package com.renrito.wpartner.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsInformationBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final RelativeLayout itemLayout;

    /**
     * itemLayout and label come from slots 0 and 1 of the mapped views.
     */
    protected SettingsInformationBinding(Object obj, View view, int i, RelativeLayout relativeLayout, TextView textView) {
        // i is the observable slot count; SettingsInformationBindingImpl passes 0.
        super(obj, view, i);
        this.itemLayout = relativeLayout;
        this.label = textView;
    }
}
