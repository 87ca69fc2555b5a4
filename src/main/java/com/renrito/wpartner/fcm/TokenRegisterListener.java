/*
 * Finishes the push token fetch by registering the token with the server. Registration happens
 * only when the task succeeds with a token, the stored push_token_api_url is non-empty and target
 * is set. It builds a RegistrationRequest from device, app and push settings, then subscribes to
 * the registration call with TokenRegisterConsumer for success and ErrorConsumer for failure. In
 * every other case nothing is sent and neither callback runs.
 */
package com.renrito.wpartner.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.renrito.wpartner.fcm.payload.RegistrationRequest;
import com.renrito.wpartner.network.NetworkConfig;
import com.renrito.wpartner.network.RxSchedulersKt;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TokenRegisterListener implements OnCompleteListener {

	/**
	 * 파라메터 context
	 */
	public final Context context;

	/**
	 * 파라메터 target
	 */
	public final HashMap target;

	/**
	 * 파라메터 callback
	 */
	public final Function0<Unit> callback;

	/**
	 * 파라메터 errorCallback
	 */
	public final Function1<Throwable, Unit> errorCallback;

	/**
	 * 파라메터 nightPushAgreed
	 */
	public final Boolean nightPushAgreed;

	public TokenRegisterListener(Context context, HashMap target, Function0<Unit> callback, Function1<Throwable, Unit> errorCallback, Boolean nightPushAgreed) {
		this.context = context;
		this.target = target;
		this.callback = callback;
		this.errorCallback = errorCallback;
		this.nightPushAgreed = nightPushAgreed;
	}

	@Override
	public void onComplete(Task task) {
		// debug log messages, not output
		String msg = null;

		if(task.isSuccessful()) {
			msg = "## result ##: " + task.getResult();

			String token = (String)task.getResult();
			if(token != null) {
				msg = "## instanceId ##: " + token;

				// WMP_PREF holds both the registration URL and the previously saved token read
				// below.
				SharedPreferences preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE);

				String apiUrl = preferences.getString("push_token_api_url", null);
				msg = "++registrationToServer() getRegisterTokenApiUrl url[" + apiUrl + "] token[" + token + "] target[" + target + "] ";

				// A null URL counts as empty and stops registration, as does "".
				boolean isUrlEmpty = apiUrl != null ? apiUrl.length() == 0 : true;

				if(!isUrlEmpty && target != null) {
					RegistrationRequest request = new RegistrationRequest();

					String deviceId = null;

					try {
						// If reading the Android ID throws, deviceId stays null and the request
						// still goes out with it.
						deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					} catch (Exception e) {}

					request.setDeviceId(deviceId);
					request.setDeviceName(Build.MODEL);

					ArrayList allowTarget = new ArrayList();
					// The single target map is sent as a one-element list.
					allowTarget.add(target);
					request.setAllowTarget(allowTarget);

					String version;
					try {
						version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					} catch(PackageManager.NameNotFoundException e) {
						// If the package lookup fails, the version is sent as null.
						version = null;
					}

					request.setAppVersion(version);
					request.setService(PushManager.Companion.getCurrentType().value());
					request.setPlatform(2);

					// The night agreement is taken from PushManager's stored value at the time of
					// this call.
					boolean isNightPushAgreed = PushManager.Companion.isNightPushAgreed(context);
					request.setNightAgreement(isNightPushAgreed);

					String oldToken = preferences.getString("push_fcm_token", null);
					// oldToken is sent only when a different token was saved before; on a first
					// registration or an unchanged token it is left unset.
					if(oldToken != null && !oldToken.equals(token)) {
						request.setOldToken(oldToken);
					}

					request.setToken(token);
					request.setUserAgent(NetworkConfig.Companion.getInstance().getUserAgent());
					TokenRegisterConsumer consumer = new TokenRegisterConsumer(context, token, callback);
					ErrorConsumer errorConsumer = new ErrorConsumer(errorCallback);

					// Only the success consumer saves the new token, so after a failed
					// registration the stored token stays the old one and is sent as oldToken on
					// the next attempt.
					RxSchedulersKt.applySchedulers(PushManager.Companion.getPushApi().registerToken(apiUrl, request)).subscribe(consumer, errorConsumer);
				}
			} else {
				msg = "registrationToServer() register [" + target + "] onError task.result null";
			}
		} else {
			msg = "getInstanceId failed: " + task.getException();
		}
	}
}
