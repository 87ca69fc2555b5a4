/*
 * Declares the data binding for the settings screen. It holds the layouts, switches, loading
 * progress bar and text views the screen uses, plus a bindable SettingsActivity reference.
 * Subclasses pass every view into the constructor and implement setActivity. getActivity returns
 * whatever was last set, or null before any set.
 */
package com.renrito.wpartner.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.kyleduo.switchbutton.SwitchButton;
import com.renrito.wpartner.ui.SettingsActivity;

public abstract class SettingsActivityBinding extends ViewDataBinding {

	@NonNull
	public final LinearLayout informationLayout;

	@NonNull
	public final ProgressBar pbLoading;

	@NonNull
	public final RelativeLayout rlPushNotifyEtiquetteContainer;

	@NonNull
	public final SwitchButton autoLoginSwitch;

	@NonNull
	public final SwitchButton pushNotifySwitch;

	@NonNull
	public final SwitchButton pushNotifyEtiquetteSwitch;

	@NonNull
	public final TextView logoutText;

	@NonNull
	public final TextView versionText;

	@Bindable
	protected SettingsActivity activity;

	/**
	 * Parameter order must match the casts in SettingsActivityBindingImpl, which passes views by
	 * slot index. pushNotifyLayout, pushNotifyEtiquetteSwitchLayout, titleLayout, the logoutText
	 * parameter and logoutArrow are accepted but not stored; the userText view is kept as logoutText.
	 */
	protected SettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout informationLayout, ProgressBar loadingProgress, RelativeLayout pushNotifyLayout, RelativeLayout pushNotifyEtiquetteSwitchLayout, RelativeLayout pushNotifyEtiquetteLayout, RelativeLayout titleLayout, SwitchButton autoLoginSwitch, SwitchButton pushNotifySwitch, SwitchButton pushNotifyEtiquetteSwitch, TextView logoutText, ImageView logoutArrow, TextView userText, TextView versionText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.informationLayout = informationLayout;
		this.pbLoading = loadingProgress;
		// This field takes the pushNotifyEtiquetteLayout parameter, the fifth view argument, not
		// pushNotifyEtiquetteSwitchLayout.
		this.rlPushNotifyEtiquetteContainer = pushNotifyEtiquetteLayout;
		this.autoLoginSwitch = autoLoginSwitch;
		this.pushNotifySwitch = pushNotifySwitch;
		this.pushNotifyEtiquetteSwitch = pushNotifyEtiquetteSwitch;
		this.logoutText = userText;
		this.versionText = versionText;
	}

	@Nullable
	public SettingsActivity getActivity() {
		return activity;
	}

	/** SettingsActivity 설정 */
	public abstract void setActivity(@Nullable SettingsActivity activity);
}
