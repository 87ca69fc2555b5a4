/*
 * Holds the config LiveData and the disposables for this view model's work. Writers go through
 * setInitAppInfo; readers observe initAppInfo.
 */
package com.renrito.wpartner.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrito.wpartner.network.model.ConfigResponse
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Shared by MainActivity and SplashFragment. The splash publishes the config through
 * setInitAppInfo; configData and initAppInfo are the same LiveData.
 */
class MainViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    val configData = MutableLiveData<ConfigResponse?>()

    val initAppInfo: LiveData<ConfigResponse?>
        get() = configData

    fun setInitAppInfo(initAppInfo: ConfigResponse?) {
        // LiveData's value setter throws unless it is called on the main thread.
        configData.value = initAppInfo
    }

    override fun onCleared() {
        // Disposing cancels every subscription still held in the composite once the owner is gone
        // for good.
        compositeDisposable.dispose()
    }
}
