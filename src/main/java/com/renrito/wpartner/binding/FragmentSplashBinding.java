/*
 * Binding type for the fragment_splash layout, holding no view fields of its own; the static
 * inflate factory builds the view through the data binding runtime and returns the concrete
 * binding cast to this type.
 */
package com.renrito.wpartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.renrito.wpartner.R;

public abstract class FragmentSplashBinding extends ViewDataBinding {

    protected FragmentSplashBinding(Object obj, View view, int i, LottieAnimationView lottieAnimationView, TextView textView) {
        super(obj, view, i);
    }

    /**
     * z decides whether the inflated view is attached to viewGroup.
     */
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return (FragmentSplashBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_splash, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}
