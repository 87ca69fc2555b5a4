/*
 * Hosts the web screen. On first creation it adds a splash fragment and observes MainViewModel's
 * config. When config arrives it may show an update dialog. It then calls routeAfterSplash, which
 * arranges for the splash to be removed through observeFinished, runs logout, and either lets
 * HomeFallbackLinkAction take the intent or loads the home URL. Back-key releases feed an Rx
 * pipeline that passes timestamp pairs to DoubleBackExitConsumer.
 */
package com.renrito.wpartner.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BACK
import androidx.lifecycle.ViewModelProvider
import app.link.LinkParser
import app.link.handler.LinkHandlerRegistry
import com.renrito.web_module.MainWebFragmentActivity
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.network.model.ConfigResponse
import com.renrito.wpartner.session.logout
import com.renrito.wpartner.ui.dialog.InfoDialogFragment
import com.renrito.wpartner.ui.dialog.SplashFragment
import com.renrito.wpartner.ui.viewmodel.MainViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

class MainActivity : MainWebFragmentActivity() {

    private lateinit var viewModel: MainViewModel

    /**
     * Seeded with 0 so the first back press already has a partner, e.g. presses at 5000 and 5800
     * give [0,5000] and then [5000,5800]; toSerialized allows onNext from any thread.
     */
    private val tickSubject: Subject<Long> = BehaviorSubject.createDefault(0L).toSerialized()
    private val subscription: Disposable

    /**
     * The subscription is made in the constructor and lives until onDestroy disposes it.
     */
    init {
        // 뒤로가기 키 입력 시각을 연속된 두 개씩 묶어 전달
        subscription = tickSubject
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
            .buffer(2, 1)
            .map(PairMapper.instance)
            .subscribe(DoubleBackExitConsumer(this))
    }

    internal fun routeAfterSplash() {
        observeFinished {
            try {
                // Uses try and commitAllowingStateLoss so that removal after state is saved does
                // not throw.
                val splashFragment = getSupportFragmentManager().findFragmentByTag("#SplashFragment")
                if (splashFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(splashFragment).commitAllowingStateLoss()
                }
            } catch (ignore: Exception) {
            }
        }
        logout(this)
        // The home URL from config is loaded only when handleIntent returns false.
        if (!HomeFallbackLinkAction(this)
                .handleIntent(this, intent)) {
            loadHomeUrl()
        }
    }

    internal fun loadHomeUrl() {
        postPageUrl(NetworkConfig.getInstance().configResponse?.data?.urls?.main)
        setLoaded(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A restored instance skips the view model observer and the splash setup.
        if (bundle != null) {
            return
        }

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        viewModel.configData.observe(this) { config: ConfigResponse? -> this.handleConfigUpdate(config) }

        // Splash
        val splashFragment = SplashFragment()
        try {
            if (!isDestroyed && !isFinishing) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // The tag check keeps a second splash from being added.
                if (supportFragmentManager.findFragmentByTag("#SplashFragment") == null) {
                    fragmentTransaction.add(splashFragment, "#SplashFragment")
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription.dispose()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Any non-null event is consumed and returns true; only a null event falls through to the
        // default handling. The back key's release time reaches tickSubject only from the block
        // given to handleBackPressed.
        return event?.let {
            handleBackPressed {
                if (event.keyCode == KEYCODE_BACK) {
                    tickSubject.onNext(SystemClock.uptimeMillis())
                }
            }
            true
        } ?: super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents that arrive before config has loaded are ignored, including reload flags and
        // link data.
        if (NetworkConfig.getInstance().configResponse == null) {
            return
        }
        if (intent != null && intent.getBooleanExtra("INTENT_WEB_RELOAD", false)) {
            postRefresh()
        }

        intent?.getStringExtra("INTENT_WEB_RELOAD_URL")?.let {
            // Once a page has loaded, the URL opens directly. Otherwise it is added to the home
            // URL under the key from getTargetUrl, e.g. home '?a=1' with key 't' becomes
            // '?a=1&t=<url>'. The home URL is left unchanged when it already has that key, is
            // opaque, or fails to build.
            if (isLoaded()) {
                postPageUrl(it)
            } else {
                var homeUrl: String? = NetworkConfig.getInstance().configResponse?.data?.urls?.main
                if (homeUrl != null) {
                    val params = hashMapOf(getTargetUrl() to it)
                    if (params.size > 0) {
                        val uri = Uri.parse(homeUrl)
                        if (uri != null && !uri.isOpaque) {
                            val builder = uri.buildUpon()
                            try {
                                for (key in params.keys) {
                                    if (uri.getQueryParameter(key) == null) {
                                        builder.appendQueryParameter(key, params[key])
                                    }
                                }
                                homeUrl = builder.toString()
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }
                homeUrl?.let { url -> postPageUrl(url) }
            }
        }

        intent?.data?.let {
            val linked = LinkParser.getInstance().parse(this, it.toString())
            if (linked != null) {
                LinkHandlerRegistry.linkHandler.handle(this, null, linked)
                intent.data = null
            }
        }
    }

    private fun handleConfigUpdate(config: ConfigResponse?) {
        var showMessage = false
        // Reads the update info from NetworkConfig and not from the config argument given by the
        // observer.
        val updateInfo = NetworkConfig.getInstance().configResponse?.data?.appConfiguration?.updateInfo

        // Status 1 offers OK and Cancel in a cancelable dialog. Status 2 offers only OK, cannot be
        // cancelled and finishes the app on back. Any other value skips the dialog and routes on
        // at once.
        when (updateInfo?.status) {
            0 -> {}
            1 -> showMessage = true
            2 -> showMessage = true
            else -> {}
        }

        if (showMessage && updateInfo != null) {
            val positiveBtn = getString(android.R.string.ok)
            val negativeBtn = getString(android.R.string.cancel)
            val finishApp = updateInfo.status == 2
            val dialogFragment = InfoDialogFragment()
            val arguments = Bundle()
            arguments.putString("MESSAGE", updateInfo.message)
            arguments.putString("POSITIVE_BTN", positiveBtn)
            if (!finishApp) {
                arguments.putString("NEGATIVE_BTN", negativeBtn)
            }
            dialogFragment.arguments = arguments
            dialogFragment.isCancelable = !finishApp

            dialogFragment.show(this, UpdateDialogListener(this), !finishApp)
            // The dialog exists only once the fragment is added, so the show runs first.
            supportFragmentManager.executePendingTransactions()
            // Handles only a back-key release that was not cancelled. Status 2 sets DEFAULT_RESULT
            // and finishes this activity and those below it with the same affinity; status 1
            // routes on as if the dialog had closed.
            dialogFragment.dialog?.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                    dialog?.cancel()
                    if (finishApp) {
                        setResult(DEFAULT_RESULT)
                        finishAffinity()
                    } else {
                        routeAfterSplash()
                    }
                    return@setOnKeyListener true
                }
                false
            }
        }

        // With a dialog showing, routing is left to its back-key handler and UpdateDialogListener.
        if (!showMessage) {
            routeAfterSplash()
        }
    }

    companion object {
        const val DEFAULT_RESULT: Int = 0
    }

}
