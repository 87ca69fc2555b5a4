/*
 * Applies both the subscribeOn and the observeOn scheduler to a Single in one call, so callers
 * need not chain them themselves.
 */
package com.renrito.wpartner.network

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The app's default schedulers for an API call: the work runs on io and the result arrives on the
 * main thread.
 */
fun <T : Any> applySchedulers(single: Single<T>): Single<T> {
    return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
