/*
 * Gson-mapped title bar description with a nullable title plus left and right button lists;
 * identity rests on the title only.
 */
package com.renrito.android.data

import com.google.gson.annotations.SerializedName

class TitleInfoData {
    @SerializedName("titleName")
    var titleName: String? = null

    @SerializedName("leftButtonList")
    val leftButtonList: List<String> = ArrayList()

    @SerializedName("rightButtonList")
    val rightButtonList: List<String> = ArrayList()

    constructor() {}
    constructor(titleName: String?) {
        this.titleName = titleName
    }

    // equals/hashCode는 titleName만 비교한다.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleInfoData) return false
        return titleName == other.titleName;
    }

    override fun hashCode(): Int {
        return titleName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TitleInfoData(titleName=$titleName)"
    }
}
