/*
 * JSON model for a parsed link, filled by Gson using the annotated names. With exposure filtering,
 * only @Expose fields map. `type` is matched against LinkType keys, and `value` against LinkTarget
 * values.
 */
package app.link.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinkData {
    @SerializedName(value = "type")
    @Expose
    var type: Int? = null

    @SerializedName(value = "value")
    @Expose
    var value: String? = null

    @SerializedName(value = "name")
    @Expose
    var name: String? = null

    @SerializedName(value = "option")
    @Expose
    var option: LinkOption? = null

    @SerializedName(value = "exception")
    @Expose
    var exception: LinkException? = null

    open class LinkOption {
        @SerializedName(value = "redirectUrl")
        @Expose
        var redirectUrl: String? = null
    }

    open class LinkException {
        @SerializedName(value = "min_ver")
        @Expose
        var minVer: String? = null

        @SerializedName(value = "ver_list")
        @Expose
        val verList = ArrayList<String>()
    }
}
