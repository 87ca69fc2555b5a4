package com.renrito.wpartner.fcm;

import kotlin.m.b.l;

/**
 * Forwards the error object to errorCallback. A null callback drops it.
 */
public final class ErrorConsumer implements c.a.a.d.c_2 {

	/** 파라메터 errorCallback */
	public final l errorCallback;

	public ErrorConsumer(l errorCallback) {
		this.errorCallback = errorCallback;
	}

	@Override
	public final void accept(Object object) { if (errorCallback != null) { errorCallback.invoke(object); } }

}
