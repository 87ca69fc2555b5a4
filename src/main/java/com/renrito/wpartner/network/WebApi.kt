/*
 * Declares two Retrofit endpoints, both taking their full address per call through @Url: a POST of
 * a SignatureRequest that yields ConfigResponse and a GET that yields UserIdInfo, each emitting
 * one result as a Single.
 */
package com.renrito.wpartner.network

import io.reactivex.rxjava3.core.Single
import com.renrito.wpartner.network.model.ConfigResponse
import com.renrito.wpartner.network.model.SignatureRequest
import com.renrito.wpartner.network.model.UserIdInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface WebApi {

    /**
     * Config 조회 API
     */
    @POST
    fun postSignedRequest(
        @Url baseUrl: String,
        @Body request: SignatureRequest,
        @Header("x-#timeout") timeout: Long): Single<ConfigResponse>

    /**
     * 사용자 ID 조회
     */
    @GET
    fun fetchUserId(@Url baseUrl: String): Single<UserIdInfo>

}
