package com.renrito.wpartner.ui;

import com.renrito.wpartner.network.NetworkConfig;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shared consumer that ignores the value it receives and clears the shared auth token.
 */
public final class IgnoreErrorConsumer implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer instance = new IgnoreErrorConsumer();

    private IgnoreErrorConsumer() {
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Throwable obj) {
        int i = SettingsActivity.DEFAULT_VALUE;
        NetworkConfig.Companion.getInstance().setAuthToken(null);
    }
}
