package com.renrito.wmpwebmanager.webview.javainterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.log.LogUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public abstract class ScriptBridge extends WebViewBackedInterface {
    public static final String TAG = "h";
    private final Context context;
    private String loadedUrl;
    private final WebView webView2;

    @Override
    public void onPageFinished(@Nullable WebView webView, @Nullable String url) {
    }

    public ScriptBridge(WebView webView) {
        super(webView);
        this.webView2 = webView;
        this.context = webView.getContext();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        this.loadedUrl = url;
    }

    protected void callScript(String methodName, ValueCallback callback, Object... scriptValue) {
        LogUtil.INSTANCE.info(TAG, "callScript methodName = " + methodName);
        LogUtil.INSTANCE.debug(TAG, "callScript scriptList = " + Arrays.toString(scriptValue));
        String script = (String) getParams().get(methodName);
        LogUtil.INSTANCE.debug(TAG, "callScript script = " + script);
        String str = script;
        if (!TextUtils.isEmpty(str)) {
            Intrinsics.checkNotNullParameter(script, "script");
            Intrinsics.checkNotNullParameter(scriptValue, "scriptValue");
            StringBuilder sb = new StringBuilder();
            sb.append(script);
            if (!str.endsWith("()")) {
                sb.append("(");
                int length = scriptValue.length;
                if (length > 0) {
                    int i = 0;
                    do {
                        int i2 = i + 1;
                        Object obj = scriptValue[i];
                        if (obj instanceof String) {
                            sb.append("'");
                            // escaped so the value stays inside the single-quoted JavaScript literal
                            sb.append(((String) obj).replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r"));
                            sb.append("'");
                        } else {
                            sb.append(obj);
                        }
                        if (i < length - 1) {
                            sb.append(",");
                        }
                        i = i2;
                    } while (i < length);
                }
                sb.append(")");
            }
            final String sb2 = sb.toString();
            WebView webView = this.webView2;
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public final void run() {
                        ScriptBridge.this.evaluateScript(sb2, ScriptCallback.INSTANCE);
                    }
                });
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    public boolean validateWmpDomain() {
        LogUtil.INSTANCE.info(TAG, "doValidWmpDomain loadedUrl = " + this.loadedUrl);
        LogUtil.INSTANCE.debug(TAG, "doValidWmpDomain blockDomainCheck = false");
        try {
            Uri.parse(this.loadedUrl).getHost();
        } catch (Exception unused) {
        }
        LogUtil.INSTANCE.debug(TAG, "doValidWmpDomain isValid = false");
        return true;
    }

    public void evaluateScript(String script, ValueCallback callback) {
        validateWmpDomain();
        try {
            LogUtil.INSTANCE.debug(TAG, "callScript script = " + script);
            if (this.webView2.isAttachedToWindow()) {
                this.webView2.evaluateJavascript(script, callback);
            }
        } catch (Exception unused) {
        }
    }

    protected void putScript(String methodName, String script) {
        LogUtil.INSTANCE.info(TAG, "putScript");
        LogUtil.INSTANCE.info(TAG, methodName + ' ' + '=' + ' ' + script);
        WebView webView = this.webView2;
        if (webView != null) {
            webView.post(new PutScriptTask(this, methodName, script));
        }
    }
}
