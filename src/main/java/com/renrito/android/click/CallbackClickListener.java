/*
 * Forwards each click, with its view, to a ClickCallback together with the int id fixed at
 * construction.
 */
package com.renrito.android.click;

import android.view.View;

/**
 * Carries an id so that one callback can handle clicks coming from several views.
 */
public final class CallbackClickListener implements View.OnClickListener {
    final ClickCallback callback;
    final int id;

    public interface ClickCallback {
        void onViewClick(int id, View view);
    }

    public CallbackClickListener(ClickCallback callback, int id) {
        // Both fields are final and set once; a null callback would make onClick throw
        // NullPointerException.
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        this.callback.onViewClick(this.id, view);
    }
}
