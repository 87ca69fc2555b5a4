// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served:
// only what the project calls.
package androidx.databinding;

/**
 * Handed to every binding. The project declares no instance binding adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
