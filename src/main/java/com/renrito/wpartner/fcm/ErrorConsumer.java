/*
 * Adapts a Kotlin error callback to an RxJava Consumer of Throwable, passing each error to the
 * callback if one was given and otherwise ignoring it.
 */
package com.renrito.wpartner.fcm;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorConsumer implements Consumer<Throwable> {

	/** 파라메터 errorCallback */
	public final Function1<Throwable, Unit> errorCallback;

	public ErrorConsumer(Function1<Throwable, Unit> errorCallback) {
		this.errorCallback = errorCallback;
	}

	@Override
	public final void accept(Throwable throwable) { if (errorCallback != null) { errorCallback.invoke(throwable); } }

}
