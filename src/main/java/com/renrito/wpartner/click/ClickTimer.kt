package com.renrito.wpartner.click

/**
 * 모든 [DebouncedClickListener]가 공유하는 마지막 클릭 처리 시각
 */
internal object ClickTimer {
    /**
     * One global value, so a click on one view also suppresses clicks on every other debounced
     * view for the interval.
     */
    @JvmField
    var lastClickTime: Long = 0
}
