// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served:
// only what the project calls.
package androidx.databinding;

/**
 * A boolean that notifies its callbacks when set to a different value.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
