/*
 * Builds Retrofit service proxies that parse JSON with Gson and return RxJava 3 types. They run
 * over an OkHttp client carrying NetworkConfig's cookie jar and header map. Every call builds a
 * new client, dispatcher and Retrofit instance, so NetworkConfig must be initialized before the
 * first call.
 */
package com.renrito.wpartner.network

import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiServiceFactory {

    /**
     * RxJava Adapter와 Timeout이 설정된 [Retrofit]으로 API 서비스를 생성합니다.
     *
     * @param service 생성할 API의 서비스 클래스
     * @param methodOverride [HeaderInterceptor]에 전달할 값
     * @param tag 사용하지 않음
     */
    fun <T> createService(service: Class<T>, methodOverride: Boolean = true, tag: String = ""): T {
        // Throws RuntimeException before any builder work when the config is not initialized.
        val config = NetworkConfig.getInstance()
        if (!config.initialized) {
            throw RuntimeException("NetworkConfig is not initialized.")
        }

        val builder = Retrofit.Builder()
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.create())

        with(OkHttpClient.Builder()) {
            val dispatcher = Dispatcher()
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            dispatcher(dispatcher)
            cookieJar(config.cookieJar)
            // Every request passes through HeaderInterceptor, which gets the shared header map and
            // the caller's methodOverride flag.
            addInterceptor(HeaderInterceptor(config.httpHeaderMap, methodOverride))
            builder.client(build())
        }

        builder.baseUrl("https://app.market.example/")
        
        return builder.build().create(service)
    }

}
