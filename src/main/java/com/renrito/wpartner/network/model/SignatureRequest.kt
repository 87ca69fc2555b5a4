/*
 * Gson request body for postSignedRequest, holding one mutable signature.
 */
package com.renrito.wpartner.network.model

import com.google.gson.annotations.SerializedName

class SignatureRequest {

    @SerializedName("signature")
    var signature: String? = null

}
