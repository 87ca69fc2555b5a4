/*
 * Gson model of a push message: the data object holds the server's title, text, image address,
 * target keys, channel, timing, badge and link. The tag, icon resources, color and String channel
 * ID have no SerializedName, and PushNotificationBuilder reads them alongside data. isEmpty checks
 * for a message with no displayable or linkable content, and toString serializes data only.
 */
package com.renrito.wpartner.fcm.payload

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PushPayload {
    @SerializedName("data")
    var data: PushData = PushData()
        private set

    var tag: String? = null
    var smallIconResId: Int = 0
    var largeIconResId: Int = 0
    var color: Int = 0
    var channelId: String? = null

    /**
     * True only when all five of these text fields are null or empty; timestamp, badge, receiveKey
     * and allowTarget are not considered.
     */
    fun isEmpty() : Boolean {
        return data.title.isNullOrEmpty() && data.content.isNullOrEmpty() && data.imageUrl.isNullOrEmpty() && data.json.link.isNullOrEmpty() && data.utm.isNullOrEmpty()
    }

    /**
     * Returns an empty string if Gson raises IncompatibleClassChangeError.
     */
    override fun toString(): String {
        return try {
            Gson().toJson(data)
        } catch (e: IncompatibleClassChangeError) {
            ""
        }

    }

    /**
     * value() gives the code compared with PushData.allowTarget: -1 for UNKNOWN, 3 for WMP_TALK.
     */
    enum class MessageType {
        UNKNOWN {
            override fun value(): Int {
                return -1
            }
        },
        WMP_TALK {
            override fun value(): Int {
                return 3
            }
        };
        abstract fun value(): Int
    }

    class PushData {

        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("img_addr")
        var imageUrl: String? = null

        @SerializedName("receive_key")
        var receiveKey: PushTarget? = null

        @SerializedName("utm")
        var utm: String? = null

        /**
         * Distinct from the outer String channelId, which is the one the builder uses.
         */
        @Expose
        @SerializedName("channel_id")
        var channelId: Long? = null

        @Expose
        @SerializedName("allow_target")
        var allowTarget: Int? = null

        @Expose
        @SerializedName("timestamp")
        var timestamp: Long = 0

        @Expose
        @SerializedName("badge")
        var badge: Int = 0

        /**
         * Starts as an empty PushLink so isEmpty can read json.link when no json object is sent.
         */
        @SerializedName("json")
        var json: PushLink = PushLink()
            private set

        class PushTarget {

            @SerializedName("prod_deal_no")
            private var prodDealNo: Int? = null

            @SerializedName("cmpn_no")
            private var cmpnNo: Int? = null

            @SerializedName("uuid")
            private var uuid: String? = null
        }

        class PushLink {
            @SerializedName("link")
            var link: String? = null
        }
    }
}
