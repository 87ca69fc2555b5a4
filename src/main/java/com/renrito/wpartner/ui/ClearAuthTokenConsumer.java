/*
 * Consumes a Throwable, which fits an RxJava error callback. For any error, it sets
 * NetworkConfig's auth token to null. The private constructor keeps instance as the only object of
 * this class.
 */
package com.renrito.wpartner.ui;

import com.renrito.wpartner.network.NetworkConfig;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shared consumer that ignores the value it receives and clears the shared auth token.
 */
public final class ClearAuthTokenConsumer implements Consumer<Throwable> {
    public static final ClearAuthTokenConsumer instance = new ClearAuthTokenConsumer();

    private ClearAuthTokenConsumer() {
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Throwable error) {
        // The error's type and message play no part; every call clears the token.
        NetworkConfig.Companion.getInstance().setAuthToken(null);
    }
}
