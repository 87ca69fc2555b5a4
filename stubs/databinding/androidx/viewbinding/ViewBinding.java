// Stand-in for the androidx data-binding runtime (androidx.viewbinding), which is not served:
// only the member the project calls.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A binding that holds the root view of the layout it was made from.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
