// Stand-in for the androidx data-binding runtime (androidx.databinding.adapters), which is not
// served: only what the project calls.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Sets the text unless the view already shows the same characters, so a rebind does not reset
     * the cursor or selection; a null text clears a non-empty view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == null ? oldText.length() == 0 : (text instanceof Spanned ? text.equals(oldText) : TextUtils.equals(text, oldText))) {
            return;
        }
        view.setText(text);
    }
}
