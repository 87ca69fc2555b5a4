/*
 * Turns registered script names into JavaScript calls on a WebView and runs them. Scripts are
 * registered with putScript, which posts the map write to the view's thread. callScript looks a
 * name up, appends the given arguments as JavaScript literals and posts the call to
 * evaluateScript. Results go to ScriptCallback, and onPageStarted records the URL of the page
 * being loaded.
 */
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
    /**
     * Null until the first onPageStarted call, then the URL of the most recently started page.
     */
    private String loadedUrl;

    @Override
    public void onPageFinished(@Nullable WebView webView, @Nullable String url) {
    }

    public ScriptBridge(WebView webView) {
        super(webView);
        // The view must be non-null here, since its context is read during construction.
        this.context = webView.getContext();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        this.loadedUrl = url;
    }

    protected void callScript(String methodName, ValueCallback callback, Object... scriptValue) {
        LogUtil.INSTANCE.info(TAG, "callScript methodName = " + methodName);
        LogUtil.INSTANCE.debug(TAG, "callScript scriptList = " + Arrays.toString(scriptValue));
        // A name that was never registered, or whose registration is still queued on the view's
        // thread, yields null and the call is skipped.
        String script = (String) getParams().get(methodName);
        LogUtil.INSTANCE.debug(TAG, "callScript script = " + script);
        if (!TextUtils.isEmpty(script)) {
            Intrinsics.checkNotNullParameter(script, "script");
            Intrinsics.checkNotNullParameter(scriptValue, "scriptValue");
            StringBuilder sb = new StringBuilder();
            sb.append(script);
            // A script ending in "()" is used as written and its arguments are ignored; otherwise
            // an argument list is appended.
            if (!script.endsWith("()")) {
                sb.append("(");
                int length = scriptValue.length;
                if (length > 0) {
                    int i = 0;
                    do {
                        Object obj = scriptValue[i];
                        // Strings become quoted literals: "it's" becomes 'it\'s', so script
                        // "app.done" with args ("it's", 3) becomes app.done('it\'s',3).
                        if (obj instanceof String) {
                            sb.append("'");
                            // escaped so the value stays inside the single-quoted JavaScript literal
                            sb.append(((String) obj).replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r"));
                            sb.append("'");
                        } else {
                            // Non-string values are appended with their string form, so a null
                            // argument is written as the bare word null.
                            sb.append(obj);
                        }
                        if (i < length - 1) {
                            sb.append(",");
                        }
                        i++;
                    } while (i < length);
                }
                sb.append(")");
            }
            final String scriptCall = sb.toString();
            WebView webView = getWebView();
            if (webView != null) {
                // Evaluation is posted to the view's thread instead of running on the calling
                // thread.
                webView.post(new Runnable() {
                    @Override
                    public final void run() {
                        ScriptBridge.this.evaluateScript(scriptCall, ScriptCallback.INSTANCE);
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
            // A view that is not attached to a window skips evaluation, and the callback is never
            // called.
            if (getWebView().isAttachedToWindow()) {
                getWebView().evaluateJavascript(script, callback);
            }
        } catch (Exception unused) {
        }
    }

    protected void putScript(String methodName, String script) {
        LogUtil.INSTANCE.info(TAG, "putScript");
        LogUtil.INSTANCE.info(TAG, methodName + ' ' + '=' + ' ' + script);
        WebView webView = getWebView();
        if (webView != null) {
            // The write happens later on the view's thread, so a callScript made before this task
            // runs will not find the script.
            webView.post(new PutScriptTask(this, methodName, script));
        }
    }
}
