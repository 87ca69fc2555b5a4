/*
 * Gson result of fetchUserId, carrying the single userId string.
 */
package com.renrito.wpartner.network.model

import com.google.gson.annotations.SerializedName

class UserIdInfo {

    @SerializedName("userId")
    val userId: String = ""

}
