/*
 * Runnable that runs the retry action carried by a network error, doing nothing when the error has
 * none.
 */
package com.renrito.wpartner.ui;

import com.renrito.wpartner.network.NetworkErrorHandler;

public final class CallbackRunner implements Runnable {
    public final NetworkErrorHandler.NetworkError error;

    public CallbackRunner(NetworkErrorHandler.NetworkError networkError) {
        this.error = networkError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The action is read at run time, not at construction.
        kotlin.jvm.functions.Function0<kotlin.Unit> retryAction = this.error.getRetryAction();
        if (retryAction != null) {
            retryAction.invoke();
        }
    }
}
