package com.renrito.android.view.titlebutton

import android.view.ViewGroup
import com.renrito.android.binding.TitleLayoutBinding

/**
 * Implemented by each title button; ButtonType.createButton returns these.
 */
interface TitleButton {
    /**
     * 주어진 parent 에 버튼을 붙인다.
     */
    fun attach(titleLayoutBinding: TitleLayoutBinding, parent: ViewGroup)
}
