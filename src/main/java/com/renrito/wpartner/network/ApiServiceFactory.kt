package com.renrito.wpartner.network

import e.s
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call builds a new Retrofit and a new OkHttpClient, so services created separately share no
 * client instance.
 */
object ApiServiceFactory {

    /**
     * RxJava Adapter와 Timeout이 설정된 [Retrofit]으로 API 서비스를 생성합니다.
     *
     * @param service 생성할 API의 서비스 클래스
     * @param methodOverride [HeaderInterceptor]에 전달할 값
     * @param tag 사용하지 않음
     */
    fun <T> createService(service: Class<T>, methodOverride: Boolean = true, tag: String = ""): T {
        // Fails fast before anything is built: calling this before NetworkConfig is initialized
        // throws RuntimeException instead of returning a service.
        val config = NetworkConfig.instance
        if (!config.isInitialized) {
            throw RuntimeException("ApiManager is not initialized.")
        }

        val builder = Retrofit.Builder()
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava3CallAdapterFactory.d())

        with(OkHttpClient.Builder()) {
            val cookieStore = s()
            b(30, TimeUnit.SECONDS)
            y(30, TimeUnit.SECONDS)
            z(30, TimeUnit.SECONDS)
            d(cookieStore)
            c(config.cookieJar)
            a(HeaderInterceptor(config.headers, methodOverride))
            builder.client(build())
        }

        // Fixed base URL; endpoints that take an @Url argument replace it with the full URL they
        // are given.
        builder.baseUrl("https://app.market.example/")
        
        return builder.build().create(service)
    }

}
