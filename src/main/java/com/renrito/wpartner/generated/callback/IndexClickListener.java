/*
 * Click listener that forwards each click, with the index fixed at construction, to the callback's
 * handleClick, letting one handler tell clickable views apart.
 */
package com.renrito.wpartner.generated.callback;

import android.view.View;

import com.renrito.wpartner.binding.SettingsActivityBindingImpl;

public final class IndexClickListener implements View.OnClickListener {
    final ClickCallback callback;
    final int index;

    public interface ClickCallback {
    }

    public IndexClickListener(ClickCallback clickCallback, int sourceId) {
        this.callback = clickCallback;
        this.index = sourceId;
    }

    /**
     * callback must be a SettingsActivityBindingImpl, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((SettingsActivityBindingImpl) this.callback).handleClick(this.index, view);
    }
}
