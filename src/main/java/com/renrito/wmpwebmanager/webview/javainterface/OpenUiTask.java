package com.renrito.wmpwebmanager.webview.javainterface;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelLazy;

import com.renrito.webview.WebActivityViewModel;

import kotlin.m.c.s;

public final class OpenUiTask implements Runnable {
    public final WmpAppInterface bridge;
    public final String openUiJson;

    @Override
    public final void run() {
        ScriptBridge bridge = this.bridge;
        String str = this.openUiJson;
        kotlin.m.c.k.e(bridge, "this$0");
        kotlin.m.c.k.e(str, "$openUiJson");
        Context context = bridge.getContext();
        ComponentActivity componentActivity = null;
        if (context instanceof ComponentActivity) {
            componentActivity = (ComponentActivity) context;
        }
        if (componentActivity != null) {
            MiniCartFactoryProvider miniCartFactoryProvider = new MiniCartFactoryProvider(componentActivity);
            ((WebActivityViewModel) new ViewModelLazy(s.b(WebActivityViewModel.class), new MiniCartStoreProvider(componentActivity), miniCartFactoryProvider).getValue()).parseOpenUi(str);
        }
    }

    public OpenUiTask(WmpAppInterface wmpAppInterface, String str) {
        this.bridge = wmpAppInterface;
        this.openUiJson = str;
    }
}
