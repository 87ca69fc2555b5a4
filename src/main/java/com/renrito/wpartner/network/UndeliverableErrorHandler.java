/*
 * Error consumer for RxJava errors that have no subscriber left to receive them: it unwraps an
 * UndeliverableException to its cause, drops I/O and interruption errors, and passes
 * NullPointerException, IllegalArgumentException and IllegalStateException to the current thread's
 * uncaught exception handler.
 */
package com.renrito.wpartner.network;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.net.SocketException;

import kotlin.jvm.internal.Intrinsics;

public final class UndeliverableErrorHandler implements Consumer<Throwable> {
    public static final UndeliverableErrorHandler instance = new UndeliverableErrorHandler();

    private UndeliverableErrorHandler() {
    }

    @Override // Consumer
    public final void accept(Throwable throwable) {
        Throwable th = throwable;
        if (th instanceof UndeliverableException) {
            // Only one level is unwrapped; a null cause matches none of the types checked below.
            th = th.getCause();
        }
        // For example, an UndeliverableException wrapping a SocketTimeoutException unwraps to an
        // IOException and is ignored here.
        if (!(th instanceof IOException) && !(th instanceof SocketException) && !(th instanceof InterruptedException)) {
            if (!(th instanceof NullPointerException) && !(th instanceof IllegalArgumentException)) {
                if (th instanceof IllegalStateException) {
                    Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
                    // With no handler set on the thread, the error is dropped.
                    if (handler != null) {
                        handler.uncaughtException(Thread.currentThread(), th);
                    }
                } else {
                    Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("Undeliverable exception received, not sure what to do ", th), "msg");
                }
            } else {
                Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), th);
                }
            }
        }
    }
}
