// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served:
// only what the project calls.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds a ViewStub of a binding layout until it is inflated, then the binding of the inflated
 * layout (null when the layout has none).
 */
public class ViewStubProxy {
    private ViewStub viewStub;
    private ViewDataBinding viewDataBinding;
    private ViewDataBinding containingBinding;

    private final ViewStub.OnInflateListener proxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            viewDataBinding = DataBindingUtil.bind(containingBinding.bindingComponent, inflated, stub.getLayoutResource());
            viewStub = null;
        }
    };

    public ViewStubProxy(@NonNull ViewStub viewStub) {
        this.viewStub = viewStub;
        this.viewStub.setOnInflateListener(proxyListener);
    }

    public void setContainingBinding(@NonNull ViewDataBinding containingBinding) {
        this.containingBinding = containingBinding;
    }

    /**
     * Null once the stub has been inflated.
     */
    @Nullable
    public ViewStub getViewStub() {
        return viewStub;
    }

    @Nullable
    public ViewDataBinding getBinding() {
        return viewDataBinding;
    }
}
