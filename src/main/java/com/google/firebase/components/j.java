/*
 * Runnable that delivers one event to the handler stored as the key of a map entry. The key is
 * cast to EventHandler on each run, so a key of any other type throws ClassCastException.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

public final class j implements Runnable {
    public final Map.Entry l;
    public final Event m;

    public j(Map.Entry entry, Event event) {
        this.l = entry;
        this.m = event;
    }

    @Override
    public final void run() {
        ((EventHandler) this.l.getKey()).handle(this.m);
    }
}
