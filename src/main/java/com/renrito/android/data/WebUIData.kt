/*
 * Gson-mapped page settings that combine title info with navigation and swipe-refresh flags, each
 * held in a CommonData.
 */
package com.renrito.android.data

import com.google.gson.annotations.SerializedName

class WebUIData {
    @SerializedName("titleInfo")
    var titleInfo: TitleInfoData? = null

    @SerializedName("navigationInfo")
    var navigationInfo: CommonData? = null
        private set

    @SerializedName("swipeRefreshInfo")
    var swipeRefreshInfo: CommonData? = null
        private set
    /**
     * Set only through the constructors; instances that differ only in titleInfo or the flags
     * still compare equal when their names match.
     */
    private val name: String?


    constructor() {
        name = null
    }

    constructor(name: String?) {
        this.name = name
    }

    // equals/hashCode는 name만 비교한다.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebUIData) return false
        return name == other.name
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0;
    }

    override fun toString(): String {
        return "WebUIData(name=$name)"
    }
}
