/*
 * Shows a count from the TitleViewModel's LiveData in a badge and forwards clicks on the root
 * layout to the view model's noop listener. The LiveData is observed in local field slot 0, and
 * every pass registers whichever LiveData is current. A value change arrives through
 * onFieldChange, which sets bit 1 so the next pass rereads the count. executeBindings hides the
 * badge unless the count is positive and always writes the count as text.
 */
package com.renrito.android.binding;

import com.renrito.android.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renrito.android.click.CallbackClickListener;
import com.renrito.android.click.CallbackClickListener.ClickCallback;
import com.renrito.android.view.title.TitleViewModel;

public class CountBadgeBindingImpl extends CountBadgeBinding implements ClickCallback {

    // view id map
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The close icon lands in slot 3, after the root, badge layout and text in slots 0 to 2.
        viewIdMap.put(R.id.iv_title_close, 3);
    }

    // property
    private long dirtyFlags = -1;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final RelativeLayout countLayout;

    @NonNull
    private final TextView countText;

    // click listener
    @Nullable
    private final View.OnClickListener clickListener;

    public CountBadgeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // views are mapped once and handed to the private constructor
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, (ViewDataBinding.IncludedLayouts) null, viewIdMap));
    }

    private CountBadgeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // A local field count of 1 reserves the single observer slot used for the count LiveData.
        super(bindingComponent, root, 1
                , (ImageView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.countLayout = (RelativeLayout) bindings[1];
        this.countLayout.setTag((Object) null);
        this.countText = (TextView) bindings[2];
        this.countText.setTag((Object) null);

        this.setRootTag(root);

        this.clickListener = new CallbackClickListener(this, 1);

        synchronized (this) {
            // Bits: 1 means the count value changed, 2 means the viewModel was replaced, 4 means a
            // full pass. Starting with bit 4 makes the first pass attach the listener and read the
            // count.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int handlerId, View view) {
        TitleViewModel listener = viewModel;
        boolean listenerNotNull = listener != null;
        View.OnClickListener callback;
        // Nothing happens while viewModel or its noop listener is null.
        if (listenerNotNull) {
            callback = listener.getNoopListener();
            boolean callbackNotNull = callback != null;
            if (callbackNotNull)
                callback.onClick(view);
        }
    }

    @Override
    public void setViewModel(@Nullable TitleViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 falls within mask 7, so a new viewModel, or null, makes the next pass read its
            // count LiveData and move the observer to it.
            dirtyFlags = dirtyFlags | 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int visibility;
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        TitleViewModel titleViewModel = viewModel;
        Integer count = null;
        int cntInt = 0;
        boolean cntIsNotZero = false;
        // Mask 7 covers every bit in use, so any recorded change recomputes the count.
        long flag = flags & 7L;
        String cntText = null;
        if (flag != 0) {
            LiveData<Integer> cnt = null;
            if (titleViewModel != null) {
                cnt = titleViewModel.getCount();
            }
            // Registration runs even when cnt is null, so slot 0 always tracks the current
            // viewModel's LiveData rather than a replaced one.
            this.updateLiveDataRegistration(0, cnt);
            if (cnt != null) {
                count = cnt.getValue();
            }
            // safeUnbox turns a null value into 0. For example, a value of 3 shows the badge with
            // text "3". A value that is null or 0 hides the badge and sets the text to "0". A
            // value of -2 also hides it, with the text "-2".
            cntInt = ViewDataBinding.safeUnbox(count);
            cntIsNotZero = cntInt > 0;
            cntText = String.valueOf(cntInt);
            if (flag != 0) {
                if (cntIsNotZero) {
                    flags |= 16L;
                } else {
                    flags |= 8L;
                }
            }
            if (cntIsNotZero) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            // Reached only when no bit is set, and in that case the views below are not written.
            visibility = View.VISIBLE;
        }

        if ((flags & 4) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((flags & 7) != 0) {
            this.countLayout.setVisibility(visibility);
            TextViewBindingAdapter.setText(this.countText, cntText);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the count LiveData, is observed. An event with fieldId 0 marks bit 1 and
        // returns true so the base class schedules a rebind. Every other event is ignored.
        if (localFieldId != 0) {
            return false;
        } else {
            MutableLiveData countData = (MutableLiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue;
        // Id 6 is the only variable accepted; others return false.
        if (6 == variableId) {
            setViewModel((TitleViewModel) variable);
            returnValue = true;
        } else {
            returnValue = false;
        }

        return returnValue;
    }
}
