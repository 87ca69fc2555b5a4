/*
 * Turns network failures into NetworkError values and broadcasts them to listeners. dispatchError
 * classifies a throwable, and postNetworkState delivers the result on the main thread through one
 * shared PublishSubject. subscribe and unsubscribe manage subscriptions grouped under a lifecycle
 * key, and the set of subscribed tags decides whether a tagged error is delivered at all.
 * getErrorMessage later turns an error into user-facing text.
 */
package com.renrito.wpartner.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renrito.wpartner.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

object NetworkErrorHandler {

    enum class ErrorType {
        UNKNOWN,
        TIMEOUT,
        NOT_RESPONSE,
    }

    /**
     * Built either from a type alone, which leaves statusCode 0 and data null, or from an HTTP
     * status, which always sets the type to UNKNOWN. tag is filled in only when delivery carries a
     * non-empty tag.
     */
    class NetworkError {
        val type: ErrorType
        var statusCode: Int = 0
            private set
        var data: String? = null
            private set
        var retryAction: (() -> Unit)? = null
            private set

        constructor(type: ErrorType, retryAction: (() -> Unit)?) {
            this.type = type
            this.retryAction = retryAction
        }

        constructor(statusCode: Int, data: String?, retryAction: (() -> Unit)?) {
            this.type = ErrorType.UNKNOWN
            this.statusCode = statusCode
            this.data = data
            this.retryAction = retryAction
        }

        var tag: String? = null
    }

    /**
     * Created on first use and shared by every subscriber. As a PublishSubject it replays nothing,
     * so an error posted before a subscribe is never seen by that subscriber.
     */
    private var networkStateSubject: PublishSubject<NetworkError>? = null

    private fun getNetworkStateSubject(): PublishSubject<NetworkError> {
        if (networkStateSubject == null) {
            val subject = PublishSubject.create<NetworkError>()
            // main thread scheduler 를 미리 초기화
            AndroidSchedulers.mainThread()
            networkStateSubject = subject
        }
        return networkStateSubject!!
    }

    private fun postNetworkState(tag: String?, networkState: NetworkError) {
        // A new Handler posts to the main looper each time, so onNext always runs on the main
        // thread and the tag check uses the tags subscribed at delivery time, not at dispatch
        // time. An error with a null or empty tag always goes out; any other goes out only when
        // its tag is subscribed. Every subscriber then receives it, whatever tag that subscriber
        // used.
        Handler(Looper.getMainLooper()).post {
            if (tag.isNullOrEmpty() || subscribedTags.contains(tag)) {
                if (!tag.isNullOrEmpty()) networkState.tag = tag
                getNetworkStateSubject().onNext(networkState)
            }
        }
    }

    fun dispatchError(throwable: Throwable, tag: String?, retryAction: (() -> Unit)?) {
        // The order matters. SocketTimeoutException and SSLHandshakeException are both
        // IOExceptions, so they are tested first to map to TIMEOUT and UNKNOWN instead of
        // NOT_RESPONSE. Retrofit's HttpException is not an IOException and carries the status.
        if (throwable is SocketTimeoutException) {
            postNetworkState(tag, NetworkError(ErrorType.TIMEOUT, retryAction))
        } else if (throwable is SSLHandshakeException) {
            postNetworkState(tag, NetworkError(ErrorType.UNKNOWN, retryAction))
        } else if (throwable is IOException) {
            postNetworkState(tag, NetworkError(ErrorType.NOT_RESPONSE, retryAction))
        } else if (throwable is HttpException) {
            // Carries the HTTP status and error body text. If reading the body throws, the status is
            // posted without it.
            try {
                val statusCode = throwable.code()
                val errorResponse = throwable.response()
                // string() consumes the error body stream, so the body can be read only once here.
                val errorMsg = errorResponse?.errorBody()?.string()
                postNetworkState(tag, NetworkError(statusCode, errorMsg, retryAction))
            } catch (e: Exception) {
                postNetworkState(tag, NetworkError(throwable.code(), null, retryAction))
            }
        } else {
            postNetworkState(tag, NetworkError(ErrorType.UNKNOWN, retryAction))
        }
    }

    private val subscribedTags = ConcurrentLinkedQueue<String?>() // 구독 중인 tag 목록
    private val disposables = ConcurrentHashMap<Any, CompositeDisposable>() // key = lifecycle

    // tag 의 네트워크 오류를 lifecycle 단위로 구독한다.
    fun subscribe(lifecycle: Any, tag: String?, action: Consumer<NetworkError>) {

        // Each tag is stored once, so a single unsubscribe with that tag drops it for every
        // lifecycle that used it.
        if (!subscribedTags.contains(tag)) {
            subscribedTags.add(tag)
        }

        val subscription = getNetworkStateSubject().subscribe(action)

        var compositeDisposable = disposables[lifecycle]
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
            disposables[lifecycle] = compositeDisposable
        }
        compositeDisposable.add(subscription)
    }


    fun unsubscribe(lifecycle: Any, tag: String?) {

        subscribedTags.remove(tag)

        // Disposes every subscription added under this lifecycle key, whatever tag each was made
        // with.
        disposables.remove(lifecycle)?.let {
            it.dispose()
        }
    }

    fun getErrorMessage(context: Context, error: NetworkError, checkServerMsg: Boolean = false): String {
        var errmsg: String = context.getString(R.string.net_error_unknown)

        var exceptionMessage = ""

        // An UNKNOWN error prefers non-empty server text when checkServerMsg is set, then the 4xx
        // or 5xx string, else the generic one. For example, status 503 without checkServerMsg
        // gives net_error_5xx, while a type-only error with code 0 keeps net_error_unknown.
        if (error.type == ErrorType.UNKNOWN) {
            val httpErrorCode = error.statusCode
            if (checkServerMsg && error.data != null && error.data!!.isNotEmpty()) {
                errmsg = error.data!!
            } else if (httpErrorCode in 400..499) {
                errmsg = context.getString(R.string.net_error_4xx)
            } else if (httpErrorCode in 500..599) {
                errmsg = context.getString(R.string.net_error_5xx)
            }

            exceptionMessage = if (httpErrorCode == 401) {
                "Error[$httpErrorCode]: Unauthorized!"
            } else if (httpErrorCode == 403) {
                "Error[$httpErrorCode]: Forbidden!"
            } else if (httpErrorCode == 404) {
                "Error[$httpErrorCode]: Not Found!"
            } else if (httpErrorCode == 500) {
                "Error[$httpErrorCode]: Internal Server Error!"
            } else if (httpErrorCode == 501) {
                "Error[$httpErrorCode]: Not Implemented!"
            } else if (httpErrorCode == 502) {
                "Error[$httpErrorCode]: Bad Gateway!"
            } else if (httpErrorCode == 503) {
                "Error[$httpErrorCode]: Service Unavailable!"
            } else if (httpErrorCode == 504) {
                "Error[$httpErrorCode]: Gateway Timeout!"
            } else if (httpErrorCode >= 400 && httpErrorCode <= 599) {
                "Error[$httpErrorCode]!"
            } else {
                "Error[$httpErrorCode]: Unexpected response!"
            }
        } else {
            // TIMEOUT and NOT_RESPONSE both take their text from connectivity. No internet
            // capability, no manager or any exception counts as offline and gives
            // net_error_no_connection; otherwise the text is net_error_timeout.
            val isNetworkAvailable = try {
                with(context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this?.run {
                            this.activeNetwork?.let { network ->
                                this.getNetworkCapabilities(network)?.run {
                                    this.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                }
                            }
                        } ?: false
                    } else {
                        @Suppress("DEPRECATION")
                        this?.run {
                            this.activeNetworkInfo?.run {
                                this.isConnected
                            }
                        } ?: false
                    }
                }
            } catch (e: Exception) {
                false
            }

            exceptionMessage = if (!isNetworkAvailable) {
                errmsg = context.getString(R.string.net_error_no_connection)
                "Failed connection!"
            } else {
                errmsg = context.getString(R.string.net_error_timeout)
                "socketTimeout!"
            }
        }

        return errmsg
    }


}
