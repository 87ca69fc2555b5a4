/*
 * Logs the value that each evaluated script returns; a single shared instance serves every
 * callScript evaluation.
 */
package com.renrito.wmpwebmanager.webview.javainterface;

import android.webkit.ValueCallback;

import app.log.LogUtil;

public final class ScriptCallback implements ValueCallback {
    public static final ScriptCallback INSTANCE = new ScriptCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        LogUtil.INSTANCE.debug(ScriptBridge.TAG, "callScript callback value = " + obj);
    }

    private ScriptCallback() {
    }
}
