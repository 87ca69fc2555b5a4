package com.renrito.web_module

import android.util.Log
import androidx.lifecycle.Observer
import com.renrito.webview.WebFragmentActivity
import com.renrito.webview.fragment.WebFragmentViewModel
import com.renrito.webview.fragment.WebFragmentViewModel.LoadState

/**
 * 웹 프래그먼트의 뷰모델로 주소, 새로고침, 로딩 완료 이벤트를 주고받는 액티비티.
 */
open class MainWebFragmentActivity : WebFragmentActivity() {
    private val logTag: String = this.javaClass.simpleName
    private val targetUrl = "targetUrl"
    private var loaded = false

    protected fun postPageUrl(url: String?) {
        // postValue works off the main thread; observers receive the value later on it.
        webFragmentViewModel()?.pageUrl?.postValue(url)
    }

    private fun webFragmentViewModel(): WebFragmentViewModel? {
        // Null when cachedViewModel is null or holds no view model for this container; callers
        // then do nothing.
        return cachedViewModel?.findWebViewModel(getWebFragmentManager())
    }

    protected fun getTargetUrl(): String? {
        return targetUrl
    }

    protected fun isLoaded(): Boolean {
        return loaded
    }

    protected fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * 페이지가 로딩 완료된 경우 run 을 실행한다.
     */
    protected fun observeFinished(run: () -> Unit) {
        // Without a view model, run is never called.
        webFragmentViewModel()?.loadState?.let { liveLoadState ->
            // 라이브 객체를 꺼내와서 관찰하도록 한다. finish 일 경우에만 아래의 작업을 해준다.
            liveLoadState.observe(this, object : Observer<LoadState> {
                // Bound to this activity's lifecycle: delivered only while started, dropped on
                // destroy.
                override fun onChanged(loadState: LoadState?) {
                    if (loadState == LoadState.Finished) {
                        Log.d(logTag, "update : $loadState")
                        run()
                        // 한 번만 실행되도록 관찰을 해제한다.
                        liveLoadState.removeObserver(this)
                    }
                }
            })
        }
    }

    protected fun postRefresh() {
        webFragmentViewModel()?.visibilityLiveData?.postValue(true)
    }
}
