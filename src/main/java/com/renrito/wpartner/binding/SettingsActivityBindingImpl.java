/*
 * Binds the settings screen to a SettingsActivity and routes clicks on three views to it. The
 * constructor maps the view tree into 17 slots, passes the named views to the parent, creates
 * IndexClickListener callbacks numbered 1 to 3 that target this object, and ends with
 * invalidateAll. executeBindings attaches those callbacks to mboundView1, mboundView2 and
 * mboundView3 when flag 0x2 is set. Each click comes back through handleClick with its number. The
 * activity is read only when a click arrives, so a click before setActivity, or after it is set to
 * null, does nothing.
 */
package com.renrito.wpartner.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import com.renrito.wpartner.R;
import com.renrito.wpartner.click.ViewBindingAdapters;
import com.renrito.wpartner.generated.callback.IndexClickListener;
import com.renrito.wpartner.network.NetworkConfig;
import com.renrito.wpartner.network.model.ConfigResponse;
import com.renrito.wpartner.ui.SettingsActivity;
import com.renrito.wpartner.ui.debug.DebugMenuDialog;

public class SettingsActivityBindingImpl extends SettingsActivityBinding implements IndexClickListener.ClickCallback {

    /** mDirtyFlags */
    private long mDirtyFlags = -1;

    /** View.OnClickListener */
    @Nullable
    private final View.OnClickListener mCallback1;

    /** View.OnClickListener */
    @Nullable
    private final View.OnClickListener mCallback2;

    /** View.OnClickListener */
    @Nullable
    private final View.OnClickListener mCallback3;

    /** RelativeLayout */
    @NonNull
    private final RelativeLayout mboundView0;

    /** RelativeLayout */
    @NonNull
    private final RelativeLayout mboundView1;

    /** RelativeLayout */
    @NonNull
    private final RelativeLayout mboundView2;

    /** TextView */
    @NonNull
    private final TextView mboundView3;

    /**
     * Slots start at 4 because slots 0 to 3 hold the root and the three views kept as mboundView0
     * to mboundView3, which are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_title, 4);
        sViewsWithIds.put(R.id.tv_user, 5);
        sViewsWithIds.put(R.id.tv_logout, 6);
        sViewsWithIds.put(R.id.tv_logout_arrow, 7);
        sViewsWithIds.put(R.id.sw_auto_login, 8);
        sViewsWithIds.put(R.id.rl_push_notify, 9);
        sViewsWithIds.put(R.id.sw_push_notify, 10);
        sViewsWithIds.put(R.id.rl_push_notify_etiquette_container, 11);
        sViewsWithIds.put(R.id.rl_push_notify_etiquette, 12);
        sViewsWithIds.put(R.id.sw_push_notify_etiquette, 13);
        sViewsWithIds.put(R.id.ll_information, 14);
        sViewsWithIds.put(R.id.tv_version, 15);
        sViewsWithIds.put(R.id.pb_loading, 16);
    }


    /** SettingsActivityBindingImpl */
    public SettingsActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array is built in the argument list because the private constructor must
        // pass its views to super in its first statement.
        this(bindingComponent, root, bindings(bindingComponent, root));
    }

    private SettingsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes follow sViewsWithIds, e.g. 14 is ll_information and 16 is pb_loading. The stored
        // rlPushNotifyEtiquetteContainer receives slot 11, rl_push_notify_etiquette_container.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.kyleduo.switchbutton.SwitchButton) bindings[8]
            , (com.kyleduo.switchbutton.SwitchButton) bindings[10]
            , (com.kyleduo.switchbutton.SwitchButton) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            );
        // Slots 0 to 3 are kept privately; slots 1, 2 and 3 receive the click listeners in
        // executeBindings.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        
        setRootTag(root);
        
        // listeners
        mCallback3 = new IndexClickListener(this, 3);
        // Listener numbers are the sourceId values handleClick switches on: 1 finishes the
        // activity, 2 shows the logout dialog and 3 opens the debug menu.
        mCallback1 = new IndexClickListener(this, 1);
        mCallback2 = new IndexClickListener(this, 2);
        
        // Sets flag 0x2 and requests a rebind, so the listeners are attached on the first binding
        // pass.
        invalidateAll();
    }

    /** bindings */
    private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        // 17 is the slot count, indexes 0 to 16, the highest being pb_loading.
        return ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds);
    }

    /**
     * The flags are copied and cleared under the lock, so bits set while this pass runs are left
     * for the next pass and not cleared here.
     */
    @Override
    protected void executeBindings() { long dirtyFlags; synchronized (this) { dirtyFlags = mDirtyFlags; mDirtyFlags = 0; }

        // Only bit 0x2 from invalidateAll attaches the listeners. Bit 0x1 from setActivity changes
        // nothing here on its own, because handleClick reads the activity field when a click
        // arrives.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindingAdapters.setClickListener(this.mboundView1, mCallback1);
            ViewBindingAdapters.setClickListener(this.mboundView2, mCallback2);
            ViewBindingAdapters.setClickListener(this.mboundView3, mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) { return true; }
        }

        return false;
    }

    /**
     * This assigns rather than ORs, so 0x2 replaces a pending 0x1; executeBindings still attaches
     * the listeners.
     */
    @Override
    public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x2L; } requestRebind(); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  { boolean variableSet = true;

        // 3: variable id of activity
        if (3 == variableId) {
            setActivity((SettingsActivity) variable);
        }
        else { variableSet = false; }
        return variableSet;
    }

    /** SettingsActivity 설정 */
    @Override
    public void setActivity(@Nullable SettingsActivity Activity) {
        this.activity = Activity;

        synchronized (this) {
            // Bit 0x1 marks the activity change; notifyPropertyChanged then uses the same ID 3
            // that setVariable accepts for this property.
            mDirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public void handleClick(int sourceId , android.view.View callbackArg_0) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity != null
        boolean activityJavaLangObjectNull1 = false;
        // activity != null
        boolean activityJavaLangObjectNull2 = false;



        switch(sourceId) {
            case 1: {

                activityJavaLangObjectNull = (activity) != (null);
                // Finishes only an activity that is neither finishing nor destroyed, so a repeated
                // tap does not call finish again.
                if (activityJavaLangObjectNull && !activity.isFinishing() && !activity.isDestroyed()) {



                    (activity).finish();
                }
                break;
            }
            case 2: {

                activityJavaLangObjectNull1 = (activity) != (null);
                // Unlike case 1, this path checks only that the activity is set before handing off
                // to its logout dialog.
                if (activityJavaLangObjectNull1) {



                    (activity).showLogoutDialog();
                }
                break;
            }
            case 3: {

                activityJavaLangObjectNull2 = (activity) != (null);
                if (activityJavaLangObjectNull2) {
                    // The debug menu opens only when the network config response is loaded and its
                    // app configuration has a cheat password hash; a null anywhere along that
                    // chain makes the tap do nothing.
                    ConfigResponse configResponse = NetworkConfig.Companion.getInstance().getConfigResponse();
                    if (configResponse != null) {
                        ConfigResponse.ConfigData data = configResponse.getData();
                        if (data != null) {
                            ConfigResponse.ConfigData.AppConfiguration debug = data.getAppConfiguration();
                            if (debug != null && debug.getCheatPasswordHash() != null) {
                                // The dialog is created before the finishing and tag checks, so it
                                // is dropped unused when either check stops the add.
                                DebugMenuDialog dialog = new DebugMenuDialog();
                                try {
                                    if (!activity.isFinishing()) {
                                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                        // show only when the dialog is not already added
                                        if (activity.getSupportFragmentManager().findFragmentByTag("DebugMenuDialog") == null) {
                                            // The lookup tag and the tag added here match only
                                            // while the class keeps the simple name
                                            // DebugMenuDialog.
                                            transaction.add(dialog, DebugMenuDialog.class.getSimpleName());
                                            // commitAllowingStateLoss lets the transaction run
                                            // even after the activity has saved its state, where a
                                            // plain commit would throw.
                                            transaction.commitAllowingStateLoss();
                                        }
                                    }
                                } catch (Exception e) {}
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
