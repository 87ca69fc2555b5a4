/*
 * Hands an open-UI JSON string from a script bridge to the WebActivityViewModel of the bridge's
 * activity when run. The bridge's context must be a ComponentActivity; otherwise the JSON is
 * dropped without error. The view model is fetched through ViewModelLazy from store and factory
 * providers built on that activity, so parsing happens on whichever instance that store holds.
 */
package com.renrito.wmpwebmanager.webview.javainterface;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelLazy;

import com.renrito.webview.WebActivityViewModel;
import com.renrito.webview.fragment.ActivityFactoryProvider;
import com.renrito.webview.fragment.ActivityStoreProvider;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;

public final class OpenUiTask implements Runnable {
    public final WmpAppInterface bridge;
    public final String openUiJson;

    @Override
    public final void run() {
        ScriptBridge bridge = this.bridge;
        String str = this.openUiJson;
        Intrinsics.checkNotNullParameter(bridge, "this$0");
        // The JSON must be non-null or this throws before any lookup happens.
        Intrinsics.checkNotNullParameter(str, "$openUiJson");
        Context context = bridge.getContext();
        ComponentActivity componentActivity = null;
        if (context instanceof ComponentActivity) {
            componentActivity = (ComponentActivity) context;
        }
        if (componentActivity != null) {
            // getValue resolves the view model at once, and parseOpenUi receives the unchanged
            // JSON string.
            ActivityFactoryProvider factoryProvider = new ActivityFactoryProvider(componentActivity);
            ((WebActivityViewModel) new ViewModelLazy(JvmClassMappingKt.getKotlinClass(WebActivityViewModel.class), new ActivityStoreProvider(componentActivity), factoryProvider).getValue()).parseOpenUi(str);
        }
    }

    public OpenUiTask(WmpAppInterface wmpAppInterface, String openUiJson) {
        this.bridge = wmpAppInterface;
        this.openUiJson = openUiJson;
    }
}
