/*
 * Gson-mapped holder for one nullable active flag, compared and hashed by that flag alone.
 */
package com.renrito.android.data

import com.google.gson.annotations.SerializedName

class CommonData {
    @SerializedName("active")
    var active: Boolean? = null
        /**
         * With a private setter, outside code can only read the flag, and Gson fills it through
         * the field.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonData) return false
        return active == other.active
    }

    override fun hashCode(): Int {
        return active?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CommonData(active=$active)"
    }
}
