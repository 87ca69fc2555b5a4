/*
 * Hands out the activity's default ViewModel factory as a function value, read from the activity
 * each time it is called.
 */
package com.renrito.webview.fragment

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
