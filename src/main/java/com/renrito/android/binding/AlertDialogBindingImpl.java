/*
 * Binds an AlertParams to the alert layout and routes the two button clicks back to it. Each
 * setter records a dirty bit and requests a rebind. executeBindings then takes and clears those
 * bits under the lock and fills the texts, visibilities and positive button background from the
 * handler. Click listeners are attached only on a full pass and read handler and viewModel when a
 * click arrives, so replacing either needs no reattachment. A click acts only when both are set:
 * it calls the matching button listener, if any, then dismisses the fragment.
 */
package com.renrito.android.binding;

import com.renrito.android.R;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.fragment.app.DialogFragment;

import com.renrito.android.click.CallbackClickListener;
import com.renrito.android.click.CallbackClickListener.ClickCallback;
import com.renrito.android.dialog.AlertDialogFragment;
import com.renrito.android.dialog.AlertDialogFragment.AlertParams;

public class AlertDialogBindingImpl extends AlertDialogBinding implements ClickCallback {

    // view id map
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These ids place their views in slots 7 and 8, after slots 0 to 6, so the constructor can
        // cast them by position.
        viewIdMap.put(R.id.linearLayout, 7);
        viewIdMap.put(R.id.ll_alert_message_border, 8);
    }

    // property
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final RelativeLayout negativeButtonLayout;
    @NonNull
    private final TextView positiveButtonLabel;
    @NonNull
    private final RelativeLayout positiveButtonLayout;
    @NonNull
    private final TextView negativeButtonLabel;

    // click listener
    @Nullable
    private final View.OnClickListener negativeClickListener;
    @Nullable
    private final View.OnClickListener positiveClickListener;

    /**
     * Maps nine view slots, 0 to 8, from the root in one pass and hands the array to the private
     * constructor, which casts each slot by index.
     */
    public AlertDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // views are mapped once and handed to the private constructor
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, (ViewDataBinding.IncludedLayouts) null, viewIdMap));
    }

    private AlertDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 6 becomes messageView and slot 5 titleView; slots 7 and 8 are the id-mapped views.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[7]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[5]);

        this.messageView.setTag((Object) null);
        this.titleView.setTag((Object) null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.negativeButtonLayout = (RelativeLayout) bindings[1];
        this.negativeButtonLayout.setTag((Object) null);
        this.positiveButtonLabel = (TextView) bindings[2];
        this.positiveButtonLabel.setTag((Object) null);
        this.positiveButtonLayout = (RelativeLayout) bindings[3];
        this.positiveButtonLayout.setTag((Object) null);
        this.negativeButtonLabel = (TextView) bindings[4];
        this.negativeButtonLabel.setTag((Object) null);

        this.setRootTag(root);

        // Each listener carries the id that onViewClick switches on: 1 for the negative layout and
        // 2 for the positive one, matching where executeBindings attaches them.
        this.negativeClickListener = new CallbackClickListener(this, 1);
        this.positiveClickListener = new CallbackClickListener(this, 2);

        synchronized (this) {
            // Bit 4 marks a full pass and replaces the all-ones start value, so the first
            // executeBindings fills every view and attaches both listeners. setHandler sets bit 1
            // and setViewModel sets bit 2.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void onViewClick(int handlerId, View view) {
        AlertParams handler;
        DialogFragment listener;
        boolean listenerNotNull;
        boolean handlerNotNull;
        switch (handlerId) {
            // Negative button: with both viewModel and handler set, the negative listener, if any,
            // gets the dialog and the value 1 before the fragment is dismissed. If either is null
            // the click is ignored and the dialog stays open.
            case 1:
                handler = this.handler;
                listener = this.viewModel;
                listenerNotNull = listener != null;
                handlerNotNull = handler != null;
                if (listenerNotNull && handlerNotNull) {
                    DialogInterface.OnClickListener buttonListener = handler.getNegativeButtonListener();
                    if (buttonListener != null)
                        buttonListener.onClick(listener.getDialog(), 1);
                    listener.dismiss();
                }
                break;
            case 2:
                handler = this.handler;
                listener = this.viewModel;
                listenerNotNull = listener != null;
                handlerNotNull = handler != null;
                if (listenerNotNull && handlerNotNull) {
                    // Id 2 is attached to positiveButtonLayout and calls the positive listener
                    // with which = 0.
                    DialogInterface.OnClickListener buttonListener = handler.getPositiveButtonListener();
                    if (buttonListener != null)
                        buttonListener.onClick(listener.getDialog(), 0);
                    // The dialog is dismissed even when the positive listener is null, because the
                    // positive button is never hidden.
                    listener.dismiss();
                }
                break;
        }
    }

    @Override
    public void setViewModel(@Nullable AlertDialogFragment viewModel) {
        // Only bit 2 is set, which executeBindings never checks, so this changes what clicks act
        // on but not what the views show.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable AlertParams handler) {
        // Bit 1 falls inside the mask 5 that executeBindings checks, so a new handler, or null,
        // redraws every text, visibility and the button background.
        this.handler = handler;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // The bits are read and zeroed in one locked step, so a setter running during this pass
        // marks fresh bits for the next pass instead of losing them.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        int negativeButtonVisibility = 0;
        String message = null;
        String title = null;
        String positiveButtonText = null;
        String negativeButtonText = null;
        AlertParams alert = this.handler;
        DialogInterface.OnClickListener negativeButtonListener = null;
        Drawable positiveButtonBackground = null;
        boolean hasNegativeListener = false;
        boolean hasTitle = false;
        // Mask 5 covers bit 1 (handler changed) and bit 4 (full pass). A viewModel change alone,
        // bit 2, skips all view updates.
        long flag = 5L & flags;
        if (flag != 0L) {
            // With a null handler every text stays null and both flags stay false. The title and
            // negative button are then hidden and the positive button gets the fully round
            // drawable.
            if (alert != null) {
                negativeButtonListener = alert.getNegativeButtonListener();
                message = alert.getMessage();
                title = alert.getTitle();
                positiveButtonText = alert.getPositiveButtonText();
                negativeButtonText = alert.getNegativeButtonText();
            }
            hasNegativeListener = negativeButtonListener != null;
            // Only null counts as no title; an empty string still leaves titleView visible.
            hasTitle = title != null;
            if (flag != 0L) {
                if (hasNegativeListener) {
                    flags |= 0x40L;
                    flags |= 0x100L;
                } else {
                    flags |= 0x20L;
                    flags |= 0x80L;
                }
            }

            if ((flags & 5L) != 0)
                if (hasTitle)
                    flags |= 0x10L;
                else
                    flags |= 0x8L;
            // The negative button shows only when a negative listener exists; the positive button
            // background switches between the right-round and fully round drawables to match.
            negativeButtonVisibility = hasNegativeListener ? View.VISIBLE : View.GONE;
            if (hasNegativeListener)
                positiveButtonBackground = AppCompatResources.getDrawable(this.positiveButtonLayout.getContext(), R.drawable.alert_button_background_right_round);
            else
                positiveButtonBackground = AppCompatResources.getDrawable(this.positiveButtonLayout.getContext(), R.drawable.alert_button_background_round);
        }
        // titleView is shown only when the title is non-null.
        int titleVisibility = 0;
        if ((5L & flags) != 0)
            if (hasTitle)
                titleVisibility = View.VISIBLE;
            else
                titleVisibility = View.GONE;

        // All handler-driven views are written together in this block, so they always reflect the
        // same handler.
        if ((5L & flags) != 0) {
            TextViewBindingAdapter.setText(this.messageView, message);
            TextViewBindingAdapter.setText(this.titleView, title);
            this.titleView.setVisibility(titleVisibility);
            this.negativeButtonLayout.setVisibility(negativeButtonVisibility);
            TextViewBindingAdapter.setText(this.positiveButtonLabel, positiveButtonText);
            ViewBindingAdapter.setBackground(this.positiveButtonLayout, positiveButtonBackground);
            TextViewBindingAdapter.setText(this.negativeButtonLabel, negativeButtonText);
        }

        // Listeners are attached only when bit 4 is set, which the constructor and invalidateAll
        // both do.
        if ((flags & 4L) != 0) {
            this.negativeButtonLayout.setOnClickListener(negativeClickListener);
            this.positiveButtonLayout.setOnClickListener(positiveClickListener);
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
            // Assigning bit 4 alone is enough, because it passes both the mask 5 check and the
            // listener check.
            dirtyFlags = 4L;
        }
        requestRebind();

    }

    @Override
    protected boolean onFieldChange(int _localFieldId, Object _object, int _fieldId) {
        // With a local field count of 0 nothing is observed, so no field change can request a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean returnValue;
        // Id 2 selects the handler and id 1 the viewModel, the same ids the setters report. Any
        // other id returns false and changes nothing. A value of the wrong type fails the cast.
        if (2 == variableId) {
            setHandler((AlertParams) variable);
            returnValue = true;
        } else if (1 == variableId) {
            setViewModel((AlertDialogFragment) variable);
            returnValue = true;
        } else {
            returnValue = false;
        }

        return returnValue;
    }
}
