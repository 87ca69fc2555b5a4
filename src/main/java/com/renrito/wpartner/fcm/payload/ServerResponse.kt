/*
 * Gson model of the server's reply; only nightAgreement is readable from outside, and it defaults
 * to false.
 */
package com.renrito.wpartner.fcm.payload

import com.google.gson.annotations.SerializedName

class ServerResponse {
    @SerializedName("code")
    private val code: Int = -1

    @SerializedName("msg")
    private var message: String? = null

    @SerializedName("nightAgreement")
    var nightAgreement: Boolean = false
        private set

}
