package com.renrito.wpartner.fcm

import c.a.a.b.l
import com.renrito.wpartner.fcm.payload.RegistrationRequest
import com.renrito.wpartner.fcm.payload.ServerResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PushApi {

    @POST
    fun fetchPushPayload(@Url url: String, @Body requestBody: RegistrationRequest): l<ServerResponse>
}
