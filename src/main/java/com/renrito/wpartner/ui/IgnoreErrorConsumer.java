package com.renrito.wpartner.ui;

import com.renrito.wpartner.network.NetworkConfig;

/**
 * Shared consumer that ignores the value it receives and clears the shared auth token.
 */
public final class IgnoreErrorConsumer implements c.a.a.d.c_2 {
    public static final IgnoreErrorConsumer instance = new IgnoreErrorConsumer();

    private IgnoreErrorConsumer() {
    }

    @Override // c.a.a.d.c_2
    public final void accept(Object obj) {
        int i = SettingsActivity.DEFAULT_VALUE;
        NetworkConfig.Companion.getInstance().setAuthToken(null);
    }
}
