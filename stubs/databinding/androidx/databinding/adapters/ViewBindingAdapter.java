// Stand-in for the androidx data-binding runtime (androidx.databinding.adapters), which is not
// served: only what the project calls.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
