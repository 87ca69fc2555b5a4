/*
 * Rewrites each outgoing OkHttp request before it proceeds. It puts fixed extra headers ahead of
 * the original ones, optionally adds HTTP method override headers, and turns private x-# control
 * headers into per-call timeouts. Control headers are read from the original request and removed
 * from the rebuilt one, so they are not sent. The call then proceeds on a chain copy that carries
 * the chosen timeouts.
 */
package com.renrito.wpartner.network

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class HeaderInterceptor(private val extraHeaders: Map<String, String>?
                        , private val isMethodOverride: Boolean
) : Interceptor {

    /**
     * 	HttpHeader
     *	: Request Header, Response Header에서 공통적으로 사용
     *
     *	[Request]
     *		User-agent : 클라이언트 프로그램의 이름과 종류를 서버에 알려줌
     *
     *	[Response]
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val request = originRequest.newBuilder()

        val originUrl = originRequest.url.newBuilder()
        val headerBuilder = Headers.Builder()

        request.url(originUrl.build())


        // Extra headers go into the builder first and the original headers are appended after
        // them. A name present in both is therefore sent with both values, extra value first.
        // Entries with an empty name or a null value are skipped, and addUnsafeNonAscii lets
        // values hold non-ASCII characters.
        if (extraHeaders != null) {
            val entries = extraHeaders.entries
            for (entry in entries) {
                if (entry.key.isNotEmpty()) {
                    val headerValue = extraHeaders[entry.key]
                    if (headerValue != null) {
                        headerBuilder.addUnsafeNonAscii(entry.key, headerValue)
                    }
                }
            }
        }

        headerBuilder.addAll(originRequest.headers)
        request.headers(headerBuilder.build())


        /**
         *  HttpMethodOverride :
         *      	원래의 HTTP Method 를 x-http-method-override, wmp-http-method-override 헤더로 전달한다.
         *      	x-#wmpMethod 헤더가 있으면 그 값을 사용한다.
         */
        if (isMethodOverride) {
            // Only the two override headers carry this method; the request's own HTTP method is
            // left as it is.
            var method = originRequest.header("x-#wmpMethod")
            if (method.isNullOrEmpty()) {
                method = originRequest.method
            }
            request.header("x-http-method-override", method)
            request.header("wmp-http-method-override", method)

            request.removeHeader("x-#wmpMethod")

        }


        /*
		 * x-#timeout
		 * 호출별 netTimeout 설정 기능
		 *
		 * (e.g.)
		 * Call<String> getFake(@Header("x-#timeout") int backendTimeout
		 */
        var networkReadTimeOut = chain.readTimeoutMillis()
        var networkWriteTimeOut = chain.writeTimeoutMillis()
        var networkConnectTimeOut = chain.connectTimeoutMillis()
        val headerTimeout = originRequest.header("x-#timeout")
        // The shared x-#timeout sets all three timeouts, and the specific headers below then
        // override single ones. For example, x-#timeout 5000 with x-#readTimeout 10000 gives
        // connect 5000, write 5000 and read 10000 milliseconds. A value that is not an integer
        // makes toInt throw out of intercept.
        if (headerTimeout != null) {
            networkConnectTimeOut = headerTimeout.toInt()
            networkReadTimeOut = headerTimeout.toInt()
            networkWriteTimeOut = headerTimeout.toInt()
            request.removeHeader("x-#timeout")
        }
        // connectTimeout
        val headerConnectTimeout = originRequest.header("x-#connetTimeout")
        if (headerConnectTimeout != null) {
            networkConnectTimeOut = headerConnectTimeout.toInt()
            request.removeHeader("x-#connetTimeout")
        }
        // readTimeout
        val headerReadTimeout = originRequest.header("x-#readTimeout")
        if (headerReadTimeout != null) {
            networkReadTimeOut = headerReadTimeout.toInt()
            request.removeHeader("x-#readTimeout")
        }
        // writeTimeout
        val headerWriteTimeout = originRequest.header("x-#writeTimeout")
        if (headerWriteTimeout != null) {
            networkWriteTimeOut = headerWriteTimeout.toInt()
            request.removeHeader("x-#writeTimeout")
        }
        val newRequest = request.build()

        val response = chain.withReadTimeout(networkReadTimeOut, TimeUnit.MILLISECONDS)
                .withWriteTimeout(networkWriteTimeOut, TimeUnit.MILLISECONDS)
                .withConnectTimeout(networkConnectTimeOut, TimeUnit.MILLISECONDS).proceed(newRequest)


        return if (response.code == 401) {
            NetworkConfig.getInstance()
            response
        } else {
            response
        }
    }
}
