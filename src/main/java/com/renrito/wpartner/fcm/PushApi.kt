/*
 * Retrofit interface that posts a push token registration to a server whose full URL each caller
 * supplies, returning a Single of the server response.
 */
package com.renrito.wpartner.fcm

import com.renrito.wpartner.fcm.payload.RegistrationRequest
import com.renrito.wpartner.fcm.payload.ServerResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PushApi {

    @POST
    fun registerToken(@Url url: String, @Body requestBody: RegistrationRequest): Single<ServerResponse>
}
