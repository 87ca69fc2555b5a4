package com.renrito.wpartner.click

import android.os.SystemClock
import android.view.View

/**
 * @param intervalMillis 클릭 간격 조절을 위한 방어 시간. 기본 값 300
 * @param onSingleClick 마지막으로 처리된 클릭 이후 방어 시간이 지난 클릭에서 실행할 동작
 */
class DebouncedClickListener(
    private val intervalMillis: Long = 300L,
    private val onSingleClick: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // Drops clicks within intervalMillis of the last handled click on any debounced view.
        // Example: handled at 1000 ms, a click at 1300 is ignored and one at 1301 runs.
        if (now - ClickTimer.lastClickTime <= intervalMillis) return
        ClickTimer.lastClickTime = now
        onSingleClick(view)
    }

}
