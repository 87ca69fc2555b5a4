/*
 * Handles the server's reply to a token registration. It stores the night push agreement the
 * server returned and the token that was registered, then runs the callback if one was given.
 */
package com.renrito.wpartner.fcm;

import android.content.Context;

import com.renrito.wpartner.fcm.payload.ServerResponse;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TokenRegisterConsumer implements Consumer<ServerResponse> {

	/** 파라메터 context */
	public final Context context;
	/** 파라메터 token */
	public final String token;
	/** 파라메터 callback */
	public final Function0<Unit> callback;

	public TokenRegisterConsumer(Context context, String token, Function0<Unit> callback) {
		this.context = context;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public final void accept(ServerResponse response) {
		PushManager.Companion.setNightPushAgreed(context, response.getNightAgreement());
		PushManager.Companion.saveFcmToken(context, token);

		if(callback != null) { callback.invoke(); }
	}

}
