/*
 * Runnable that hands the captured provider to the captured OptionalProvider's set method when
 * run, so the set can be done later on whatever thread executes it.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class i implements Runnable {
    public final OptionalProvider l;
    public final Provider m;

    public i(OptionalProvider optionalProvider, Provider provider) {
        this.l = optionalProvider;
        this.m = provider;
    }

    @Override
    public final void run() {
        this.l.set(this.m);
    }
}
