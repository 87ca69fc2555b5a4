/*
 * Registers a named script on its bridge when run, so that callScript can later find it by the
 * same method name.
 */
package com.renrito.wmpwebmanager.webview.javainterface;

import app.log.LogUtil;

public final class PutScriptTask implements Runnable {
    public final ScriptBridge bridge;
    public final String methodName;
    public final String script;

    @Override
    public final void run() {
        bridge.validateWmpDomain();
        LogUtil.INSTANCE.debug(ScriptBridge.TAG, "putScript methodName = " + methodName);
        // Stored under methodName in the bridge's params, the same map callScript reads.
        bridge.getParams().put(methodName, script);
    }

    public PutScriptTask(ScriptBridge scriptBridge, String methodName, String script) {
        this.bridge = scriptBridge;
        this.methodName = methodName;
        this.script = script;
    }
}
