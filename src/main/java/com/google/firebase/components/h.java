/*
 * Runnable that adds the captured provider to the captured LazySet whenever some executor runs it,
 * so the add happens then rather than at construction.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class h implements Runnable {
    public final LazySet l;
    public final Provider m;

    public h(LazySet lazySet, Provider provider) {
        this.l = lazySet;
        this.m = provider;
    }

    @Override
    public final void run() {
        this.l.add(this.m);
    }
}
