package com.renrito.wpartner.ui;

import c.a.a.d.d_2;

import java.util.List;

public final class PairMapper implements d_2 {
    public static final PairMapper instance = new PairMapper();

    private PairMapper() {
    }

    @Override // c.a.a.d.d_2
    public final Object apply(Object obj) {
        // The list must hold at least two elements, or get throws IndexOutOfBoundsException. Only
        // the first two are paired.
        List list = (List) obj;
        int i = MainActivity.DEFAULT_RESULT;
        return new kotlin.d_2<>(list.get(0), list.get(1));
    }
}
