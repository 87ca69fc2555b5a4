/*
 * Shows a full-screen splash dialog that fetches the app configuration while a Lottie logo
 * animation plays. onCreate binds the activity-scoped MainViewModel and starts doSplash. doSplash
 * zips the signed config request with a one-shot subject, and the animation listener set up in
 * onCreateView completes that subject. handleInitAppInfo takes a config response and the animation
 * flag. It stores the response in NetworkConfig, shared preferences and PushManager, and forwards
 * it to the view model only when the animation ended normally. Every subscription lives in the
 * view model's CompositeDisposable, which is cleared before each attempt and on back press.
 */
package com.renrito.wpartner.ui.dialog

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.renrito.wpartner.R
import com.renrito.wpartner.binding.FragmentSplashBinding
import com.renrito.wpartner.fcm.PushManager
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.network.NetworkErrorHandler
import com.renrito.wpartner.network.WebApi
import com.renrito.wpartner.network.applySchedulers
import com.renrito.wpartner.network.model.ConfigResponse
import com.renrito.wpartner.network.model.SignatureRequest
import com.renrito.wpartner.ui.viewmodel.MainViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject
import java.security.MessageDigest

class SplashFragment : DialogFragment() {
    companion object {
        const val DEFAULT_INDEX: Int = 0

    }

    private lateinit var viewModel: MainViewModel
    /**
     * Completed with true when the animation ends and false when it is cancelled. A SingleSubject
     * keeps only its first value and replays it to later subscribers, so a repeated doSplash after
     * the animation is done does not wait on it.
     */
    private val animationEndSubject = SingleSubject.create<Boolean>().apply {
        subscribeOn(AndroidSchedulers.mainThread())
    }

    @SuppressLint("CheckResult")
    internal fun doSplash() {
        val networkConfig = NetworkConfig.getInstance()
        // Cleared so that no response from an earlier attempt stays visible while this attempt
        // runs.
        networkConfig.configResponse = null

        // Drops every subscription held in the view model's composite, including a previous splash
        // request, before the new one is added.
        viewModel.compositeDisposable.clear()
        val callInitAppInfoApi = callInitAppInfoApi(requireContext())

        // applies the default schedulers
        val requestApi = applySchedulers(callInitAppInfoApi)

        // Succeeds only after both the config call and the animation subject emit. An error from
        // either one ends the zip with that error, and the other result is discarded.
        val zipped = Single.zip(
            requestApi,
            animationEndSubject,
            SplashZipCombiner(this)
        )

        val scheduled = applySchedulers(zipped)

        val subscribeLogged = scheduled.doOnSubscribe(SplashSubscribeLogger)

        // The error is handled by doOnError; the empty consumers mark both outcomes as handled.
        val disposable = subscribeLogged.doOnError(SplashErrorConsumer(this))
            .subscribe({ }, { })

        // Kept in the view model so that a back press or the next doSplash can dispose it.
        viewModel.compositeDisposable.add(disposable)
    }

    internal fun handleInitAppInfo(networkSuccessResponse: ConfigResponse, animateEnd: Boolean) {
        val networkConfig = NetworkConfig.getInstance()
        networkConfig.configResponse = networkSuccessResponse

        // If any link in the chain is null, null is passed, and putString treats null as removing
        // the key.
        requireContext().getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            .edit()
            .putString("check_cookie_name", networkSuccessResponse.data?.user?.login?.checkCookieName)
            .apply()
        PushManager.setRegisterTokenApiUrl(requireContext(), networkSuccessResponse.data?.appConfiguration?.pushInfo?.pushApi?.registTokenApiUrl)

        // An animation that ended (true) pushes the response to the view model, but one that was
        // cancelled (false) does not. The stores above run in both cases.
        if (animateEnd) {
            viewModel.setInitAppInfo(networkSuccessResponse)
        }
    }
    /**
     * Built on first use through ApiLazyInitializer. The default synchronized lazy mode creates
     * one WebApi per fragment instance.
     */
    private val webApi: WebApi by lazy(ApiLazyInitializer)

    /**
     * 앱 환경설정 정보를 조회한다.
     *
     *
     * @param context Context 정보
     * @return Single<ConfigResponse> 앱 환경설정 API 응답값
     */
    private fun callInitAppInfoApi(
        context: Context
    ): Single<ConfigResponse> {
        // The base comes from the system property when it is set and from the default host
        // otherwise. appendEncodedPath adds the path without encoding it again.
        val apiUrl = Uri.Builder()
            .encodedPath(System.getProperty("wpartner.initAppInfoHost", "https://app.shop.example/"))
            .appendEncodedPath("api/app/mpartner/v1/initAppInfo.json")
            .build()
            .toString()
        val signatureRequest = SignatureRequest()
        var signature = ""
        try {
            // Any failure in this block sends an empty signature, including a null signatures
            // array hitting the !! operator.
            val pck = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )

            // An empty signatures array leaves the signature as the empty string.
            if (pck.signatures!!.isNotEmpty()) {
                // Base64 of the SHA-256 digest of the first signing certificate
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(pck.signatures!![0].toByteArray())
                // NO_WRAP keeps the Base64 text on one line with no trailing newline.
                signature = Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            signature = ""
        }
        signatureRequest.signature = signature
        return webApi.postSignedRequest(apiUrl, signatureRequest, 0L)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_BaseWmpAppTheme)

        // Activity scope shares this view model with the host. It must be assigned before
        // doSplash, which uses its composite.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // The fragment is the lifecycle owner, so this observer stops receiving updates once the
        // fragment is destroyed.
        viewModel.initAppInfo.observe(this, InitAppInfoLogObserver(this))
        doSplash()

        PushManager.updateBadgeCount(requireContext(), null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        try {
            // Only the release of the back key is consumed. Key-down events and other keys return
            // false and keep their default handling.
            dialog.setOnKeyListener { _, _, event ->
                if (event != null) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (event.keyCode == KeyEvent.KEYCODE_BACK) { //다이얼로그 내에서 백키 처리 고려

                            // Disposes the pending config request so that its result is not
                            // handled after the task closes.
                            viewModel.compositeDisposable.clear()

                            activity?.setResult(Activity.RESULT_CANCELED)
                            // Finishes the host activity and every activity below it in the task
                            // that shares its affinity.
                            ActivityCompat.finishAffinity(requireActivity())

                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
            // Taps outside the dialog do not dismiss the splash.
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            // dialog setup failures are ignored
        }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentSplashBinding = FragmentSplashBinding.inflate(
            inflater, container,
            false
        )

        val rootView = binding.root
        // The !! operator throws if the layout has no view with this id.
        val animationView = rootView.findViewById<LottieAnimationView>(R.id.iv_splash_logo)
        animationView!!.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {
                // An Animator calls onAnimationEnd after onAnimationCancel as well. Because the
                // subject keeps only its first value, a cancelled animation stays false.
                animationEndSubject.onSuccess(true)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                animationEndSubject.onSuccess(false)
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onStop under the same tag, so the tags must match for
        // unsubscribe to find this callback.
        NetworkErrorHandler.subscribe(this, "#SplashFragment", SplashNetworkCallback(this))
    }

    override fun onStop() {
        super.onStop()
        NetworkErrorHandler.unsubscribe(this, "#SplashFragment")
    }
}
