// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served:
// only what the project calls.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import java.lang.ref.WeakReference;

/**
 * Base of every generated binding. Setters and observed fields mark dirty bits and call
 * requestRebind; the rebind runs executeBindings on the main thread once the root is attached and
 * the lifecycle owner, if any, is started.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    final DataBindingComponent bindingComponent;
    private final View root;
    /**
     * One slot per observed field (the local field count), holding its current registration.
     */
    private final FieldListener[] localFieldObservers;
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;
    private boolean isExecutingPendingBindings;
    private boolean inLiveDataRegisterObserver;
    private LifecycleOwner lifecycleOwner;
    private OnStartListener onStartListener;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            // A detached root binds when it is attached again.
            if (!root.isAttachedToWindow()) {
                root.removeOnAttachStateChangeListener(rootReattachedListener);
                root.addOnAttachStateChangeListener(rootReattachedListener);
                return;
            }
            executePendingBindings();
        }
    };

    private final View.OnAttachStateChangeListener rootReattachedListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            rebindRunnable.run();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // A non-null argument that is not a DataBindingComponent fails here, and in
        // inflateInternal, with ClassCastException; androidx checks it first and throws
        // IllegalArgumentException instead.
        this.bindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
        this.localFieldObservers = new FieldListener[localFieldCount];
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Marks the root with this binding, so a binding around it leaves these views alone.
     */
    protected void setRootTag(View view) {
        // This stub stores the binding as the view's plain tag, so getTag() on the root then
        // returns the binding; androidx keeps it under the keyed tag R.id.dataBinding and leaves
        // the plain tag alone.
        view.setTag(this);
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Schedules one executePendingBindings on the main thread; while the lifecycle owner is below
     * STARTED it waits for ON_START instead.
     */
    protected void requestRebind() {
        LifecycleOwner owner = this.lifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // This stub posts the rebind as a plain message to the main-thread Handler; androidx, on
        // API 16 and up, posts it as a Choreographer frame callback, so it runs with the next
        // frame.
        uiThreadHandler.post(rebindRunnable);
    }

    /**
     * Runs executeBindings now if anything is dirty. Called during executeBindings it schedules
     * another pass instead.
     */
    public void executePendingBindings() {
        if (isExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        isExecutingPendingBindings = true;
        try {
            // This stub runs executeBindings directly; androidx first tells its OnRebindCallbacks,
            // any of which may cancel the pass, and reports the rebound to them afterwards.
            executeBindings();
        } finally {
            isExecutingPendingBindings = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Bound LiveData is observed under this owner, and pending bindings run when it starts.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        if (this.lifecycleOwner == lifecycleOwner) {
            return;
        }
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(onStartListener);
        }
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (onStartListener == null) {
                onStartListener = new OnStartListener(this);
            }
            lifecycleOwner.getLifecycle().addObserver(onStartListener);
        }
        for (FieldListener listener : localFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(lifecycleOwner);
            }
        }
    }

    /**
     * Points local field localFieldId at observable; returns false when it already was.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (observable == null) {
            return unregisterFrom(localFieldId);
        }
        FieldListener listener = localFieldObservers[localFieldId];
        if (listener != null && listener.getTarget() == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        localFieldObservers[localFieldId] = new PropertyListener(this, localFieldId, observable);
        return true;
    }

    /**
     * Like updateRegistration for a LiveData, observed under the lifecycle owner (not observed
     * until there is one). The value delivered on registering is not a change.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (observable == null) {
            return unregisterFrom(localFieldId);
        }
        FieldListener listener = localFieldObservers[localFieldId];
        if (listener != null && listener.getTarget() == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        inLiveDataRegisterObserver = true;
        try {
            localFieldObservers[localFieldId] = new LiveDataListener(this, localFieldId, observable, lifecycleOwner);
        } finally {
            inLiveDataRegisterObserver = false;
        }
        return true;
    }

    private boolean unregisterFrom(int localFieldId) {
        FieldListener listener = localFieldObservers[localFieldId];
        if (listener == null) {
            return false;
        }
        listener.unregister();
        localFieldObservers[localFieldId] = null;
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (inLiveDataRegisterObserver) {
            return;
        }
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater, int layoutId, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /**
     * Collects the views of a binding layout into an array of numBindings slots: the root by the
     * number ending its "layout/<name>_N" tag, views tagged "binding_N" at N, and untagged views
     * whose id viewsWithIds maps to a slot. Views under an already bound root are left alone. No
     * layout of the project includes another binding layout, so includes is always null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        if (objTag instanceof ViewDataBinding) {
            return;
        }
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int underscoreIndex = tag.lastIndexOf('_');
            if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
                int index = Integer.parseInt(tag.substring(underscoreIndex + 1));
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            int index = Integer.parseInt(tag.substring("binding_".length()));
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            isBound = true;
        }
        if (!isBound && viewsWithIds != null) {
            int id = view.getId();
            if (id > 0) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static boolean isNumeric(String tag, int start) {
        if (start >= tag.length()) {
            return false;
        }
        for (int i = start; i < tag.length(); i++) {
            if (!Character.isDigit(tag.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Layouts included into a binding layout; none in this project.
     */
    protected static class IncludedLayouts {
    }

    /**
     * The registration of one local field.
     */
    private interface FieldListener {
        Object getTarget();

        void unregister();

        void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner);
    }

    private static final class PropertyListener extends Observable.OnPropertyChangedCallback implements FieldListener {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        private final Observable target;

        PropertyListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
            target.addOnPropertyChangedCallback(this);
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void unregister() {
            target.removeOnPropertyChangedCallback(this);
        }

        @Override
        public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding binding = this.binding.get();
            if (binding == null) {
                unregister();
                return;
            }
            // This stub passes on a change from any sender; androidx drops a notification whose
            // sender is not the registered target.
            binding.handleFieldChange(localFieldId, sender, propertyId);
        }
    }

    private static final class LiveDataListener implements Observer<Object>, FieldListener {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        private final LiveData<?> target;

        LiveDataListener(ViewDataBinding binding, int localFieldId, LiveData<?> target, @Nullable LifecycleOwner lifecycleOwner) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
            if (lifecycleOwner != null) {
                target.observe(lifecycleOwner, this);
            }
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void unregister() {
            target.removeObserver(this);
        }

        @Override
        public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
            target.removeObserver(this);
            if (lifecycleOwner != null) {
                target.observe(lifecycleOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            ViewDataBinding binding = this.binding.get();
            if (binding == null) {
                unregister();
                return;
            }
            binding.handleFieldChange(localFieldId, target, 0);
        }
    }

    /**
     * Runs the bindings held back while the lifecycle owner was not started.
     */
    private static final class OnStartListener implements LifecycleEventObserver {
        private final WeakReference<ViewDataBinding> binding;

        OnStartListener(ViewDataBinding binding) {
            this.binding = new WeakReference<>(binding);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            ViewDataBinding binding = this.binding.get();
            if (event == Lifecycle.Event.ON_START && binding != null) {
                binding.executePendingBindings();
            }
        }
    }
}
