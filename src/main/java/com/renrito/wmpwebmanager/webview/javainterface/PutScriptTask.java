package com.renrito.wmpwebmanager.webview.javainterface;

import app.log.LogUtil;

public final class PutScriptTask implements Runnable {
    public final ScriptBridge bridge;
    public final String methodName;
    public final String script;

    @Override
    public final void run() {
        ScriptBridge bridge = this.bridge;
        String methodName = this.methodName;
        String script = this.script;
        bridge.validateWmpDomain();
        LogUtil.INSTANCE.debug(ScriptBridge.TAG, "putScript methodName = " + methodName);
        bridge.getParams().put(methodName, script);
    }

    public PutScriptTask(ScriptBridge scriptBridge, String str, String str2) {
        this.bridge = scriptBridge;
        this.methodName = str;
        this.script = str2;
    }
}
