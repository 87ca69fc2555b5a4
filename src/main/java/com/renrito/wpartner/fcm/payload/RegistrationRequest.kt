/*
 * Gson body for registering a device's push token, carrying device and app details, per-target
 * opt-ins as a list of name-to-flag maps, the previous token and a night consent flag; service and
 * platform default to 1 and 2.
 */
package com.renrito.wpartner.fcm.payload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationRequest {
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("deviceName")
    var deviceName: String? = null

    @SerializedName("appVersion")
    var appVersion: String? = null

    @SerializedName("service")
    var service: Int = 1

    @SerializedName("platform")
    var platform: Int = 2

    @Expose
    @SerializedName("userAgent")
    var userAgent: String? = null

    @Expose
    @SerializedName("allowTarget")
    var allowTarget: ArrayList<HashMap<String, Boolean>> = ArrayList()

    @Expose
    @SerializedName("oldToken")
    var oldToken: String? = null

    @Expose
    @SerializedName("mid")
    private var mid: Long? = null

    @Expose
    @SerializedName("nightAgreement")
    var nightAgreement: Boolean? = null

    @Expose
    @SerializedName("pcstamp")
    private var pcstamp: Long = 0
}
