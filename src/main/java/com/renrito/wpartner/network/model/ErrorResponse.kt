/*
 * Gson model for an error reply: a nullable list of errors, each with nullable string status,
 * code, title and detail.
 */
package com.renrito.wpartner.network.model

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("errors")
    val errors: List<ApiError?>? = null

    class ApiError {

        @SerializedName("status")
        val status: String? = null

        @SerializedName("code")
        val code: String? = null

        @SerializedName("title")
        val title: String? = null

        @SerializedName("detail")
        val detail: String? = null

    }

}
