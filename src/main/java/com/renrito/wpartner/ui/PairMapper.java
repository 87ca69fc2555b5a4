/*
 * Stateless mapper turning a list's first two elements into a Pair, so [5, 9] becomes (5, 9) and
 * later elements are ignored.
 */
package com.renrito.wpartner.ui;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.Pair;

public final class PairMapper implements Function<List<Long>, Pair<Long, Long>> {
    public static final PairMapper instance = new PairMapper();

    private PairMapper() {
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Pair<Long, Long> apply(List<Long> list) {
        // Lists shorter than two throw IndexOutOfBoundsException.
        return new Pair<>(list.get(0), list.get(1));
    }
}
