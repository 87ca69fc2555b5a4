/*
 * Builds the settings screen: push and night-push switches, an auto-login switch, the user id with
 * a logout dialog, link rows from the remote config's notification terms, and a version label.
 * onCreate binds the layout and fills the views through updateSettingsViews. onResume fetches the
 * user id when the config gives an API url, and registers an error dialog under the
 * "#SettingsActivity" tag until onStop. Push switch changes are saved locally first and then sent
 * by updatePushSetting; if sending fails, the saved values are inverted back and the views are
 * rebuilt. Swiping back and forth across the version label reveals build details.
 */
package com.renrito.wpartner.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.transition.ActivityTransitions
import com.renrito.wpartner.BuildInfo
import com.renrito.wpartner.R
import com.renrito.wpartner.binding.SettingsInformationBinding
import com.renrito.wpartner.binding.SettingsActivityBinding
import com.renrito.wpartner.fcm.PushManager
import com.renrito.wpartner.fcm.payload.PushPayload
import com.renrito.wpartner.network.ApiServiceFactory
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.network.NetworkErrorHandler
import com.renrito.wpartner.network.WebApi
import com.renrito.wpartner.network.applySchedulers
import com.renrito.wpartner.network.model.UserIdInfo
import com.renrito.wpartner.session.logout
import com.renrito.wpartner.ui.dialog.InfoDialogFragment
import com.renrito.wpartner.ui.dialog.isNotNullEmpty
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.SimpleDateFormat

class SettingsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Counts direction changes during one drag on the version label; it is reset on each
     * ACTION_DOWN and checked on ACTION_UP.
     */
    private var swipeCount = DEFAULT_VALUE
    /**
     * Last direction counted: 0 for none yet, 1 for right, 2 for left. A change is counted only
     * when the new direction differs from this one.
     */
    private var lastDirection = DEFAULT_VALUE
    /**
     * X position where the current touch went down; every move is measured against it, not against
     * the previous move.
     */
    private var touchStartX = DEFAULT_VALUE.toFloat()
    private val compositeDisposable = CompositeDisposable()
    private val webApi by lazy { ApiServiceFactory.createService(WebApi::class.java) }
    /**
     * The first read calls setContentView, so the layout is set on the first access of binding,
     * which comes in onCreate after super.onCreate.
     */
    private val bindingLazy by lazy { DataBindingUtil.setContentView<SettingsActivityBinding>(this, R.layout.activity_settings) }

    private val binding: SettingsActivityBinding
        get() = bindingLazy

    /**
     * Plays the slide-out pair that mirrors the slide-in set in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_left_to_center, R.anim.anim_center_to_right)
    }

    /* ******************** *
     *  Life Cycle Methods  *
     * ******************** */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_right_to_center, R.anim.anim_center_to_left)
        ActivityTransitions.applySlideTransition(this)

        // First access of binding, which inflates and sets the content view before any view is
        // touched.
        binding.activity = this
        updateSettingsViews()

        // Starts from an empty container, so only the rows built below are shown.
        binding.informationLayout.removeAllViews()
        val notification = NetworkConfig.getInstance().configResponse?.data?.notification
        // Each entry of terms is a list that may be null or hold nulls. Only items with a
        // non-empty name and url become rows; for example, an item with a name but an empty url is
        // skipped.
        notification?.terms?.forEach forEach@ { terms ->
            terms.orEmpty().filterNotNull().filter {
                it.name.isNotNullEmpty() && it.url.isNotNullEmpty()
            }.forEach {
                // Inflated without a parent and then added to informationLayout below.
                val itemBinding = DataBindingUtil.inflate<SettingsInformationBinding>(LayoutInflater.from(this@SettingsActivity), R.layout.layout_settings_information, null, false)
                itemBinding.itemLayout.setOnClickListener(LinkBarClickListener(it, this))
                itemBinding.label.text = it.name

                binding.informationLayout.addView(itemBinding.root)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // After dispose, RxJava also disposes any disposable later added to this composite.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onResume() {
        super.onResume()

        // With no apiUrl in the config, the fetch is skipped and the label keeps the token set in
        // updateSettingsViews.
        val apiUrl = NetworkConfig.getInstance().configResponse?.data?.user?.myInfo?.apiUrl
        if (apiUrl != null) {
            // Runs on every resume; each subscription is kept in compositeDisposable until
            // onDestroy.
            val request = applySchedulers(webApi.fetchUserId(apiUrl))
            // show the progress on subscribe, hide it again once the request ends
            val withLoading = request.doOnSubscribe { showLoading(this) }
            val withHide = withLoading.doFinally { hideLoading(this) }
            val disposable = withHide.doOnError(ClearAuthTokenConsumer.instance)
                    .subscribe { applyUserId(this, it) }
            compositeDisposable.add(disposable)
        }

        // The tag pairs this registration with the unsubscribe in onStop and with the errors
        // dispatched in updatePushSetting.
        NetworkErrorHandler.subscribe(this, "#SettingsActivity", ErrorDialogConsumer(this))
    }

    override fun onStop() {
        super.onStop()
        NetworkErrorHandler.unsubscribe(this, "#SettingsActivity")
    }

    /* ******************** *
     *  UI Accessing Methods  *
     * ******************** */
    private fun showLoading(activity: SettingsActivity) {
        activity.binding.pbLoading.visibility = View.VISIBLE
    }

    private fun hideLoading(activity: SettingsActivity) {
        activity.binding.pbLoading.visibility = View.GONE
    }

    private fun applyUserId(activity: SettingsActivity, response: UserIdInfo) {
        activity.binding.logoutText.text = response.userId
        // The same id is shown on the label and stored as the auth token, so the two match.
        NetworkConfig.getInstance().authToken = response.userId
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun updateSettingsViews() {

        val isNotifyEnabled = PushManager.isNotifyEnabled(this, PushPayload.MessageType.WMP_TALK)
        // Listeners are detached before each isChecked assignment, so restoring saved state does
        // not fire onCheckedChanged and send the setting again; the other two switches follow the
        // same pattern.
        binding.pushNotifySwitch.setOnCheckedChangeListener(null)
        // Any exception while reading the id is treated as a missing id.
        val androidId = try {
            Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (ignore: Exception) {
            null
        }

        // Without an id, the push switch is shown off and disabled, and its listener stays
        // detached.
        if (androidId == null) {
            binding.pushNotifySwitch.isChecked = false
            binding.pushNotifySwitch.isEnabled = false
        } else {
            binding.pushNotifySwitch.isChecked = isNotifyEnabled
            binding.pushNotifySwitch.setOnCheckedChangeListener(this)
        }

        binding.logoutText.text = NetworkConfig.getInstance().authToken

        // The night-push row is shown only while the push switch is on, so it is also hidden
        // whenever the id is missing.
        binding.rlPushNotifyEtiquetteContainer.visibility = if (binding.pushNotifySwitch.isChecked) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.pushNotifyEtiquetteSwitch.setOnCheckedChangeListener(null)
        // This switch is the inverse of the stored agreement: checked means night push is not
        // agreed.
        binding.pushNotifyEtiquetteSwitch.isChecked = !PushManager.isNightPushAgreed(this)
        binding.pushNotifyEtiquetteSwitch.setOnCheckedChangeListener(this)

        binding.autoLoginSwitch.setOnCheckedChangeListener(null)
        // Missing preferences or a missing key both give false.
        binding.autoLoginSwitch.isChecked = getSharedPreferences("UserInfo", MODE_PRIVATE)?.getBoolean("autoLoginCheck", false) ?: false
        binding.autoLoginSwitch.setOnCheckedChangeListener(this)

        // If the version lookup fails, this label reads "Ver null".
        binding.versionText.text = "Ver ${packageVersionName}"

        binding.versionText.setOnTouchListener(SettingsTouchListener(this))
    }

    /**
     * The version label's touch handling, run by SettingsTouchListener, which consumes every event.
     */
    fun onVersionTouch(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    swipeCount = DEFAULT_VALUE
                    lastDirection = DEFAULT_VALUE
                }
                MotionEvent.ACTION_MOVE -> {
                    // Worked example: down at x=100, a move to 131 counts 1 (right), a move to 69
                    // counts 2 (left), and a move back past 130 counts 3. Staying beyond 130 adds
                    // nothing more, and moves within 30 pixels of the start never count.
                    if (touchStartX + 30 < event.x && 1 != lastDirection) {
                        lastDirection = 1
                        ++swipeCount
                    } else if (touchStartX - 30 > event.x && 2 != lastDirection) {
                        lastDirection = 2
                        ++swipeCount
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // More than 9 means at least ten alternating crossings of the 30-pixel band
                    // before the finger lifts.
                    if (swipeCount > 9) {
                        val versionName = packageVersionName
                        // The build date is shown as month and day only.
                        val buildDate = SimpleDateFormat("MM-dd").format(BuildInfo.createdAt)
                        val sha = "4f3840"
                        val end = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                            // we are using this flag to give a consistent behaviour
                            Html.fromHtml(String.format("v:%s, b:%s, h:%s", versionName, buildDate, sha), Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            Html.fromHtml(String.format("v:%s, b:%s, h:%s", versionName, buildDate, sha))
                        }
                        // Replaces the Ver label until updateSettingsViews runs again.
                        binding.versionText.text = end
                    }
                }
            }
    }

    fun showLogoutDialog() {
        val message = getString(R.string.settings_logout_question)
        val no = getString(R.string.no)
        val yes = getString(R.string.yes)
        val dialog = InfoDialogFragment()
        val args = Bundle()
        args.putString("MESSAGE", message)
        args.putString("POSITIVE_BTN", yes)
        args.putString("NEGATIVE_BTN", no)
        dialog.arguments = args
        dialog.show(this, object : InfoDialogFragment.ButtonListener() {
            override fun onPositiveBtnClick() {
                // Only the yes button has an action; the token is cleared before logout is called.
                NetworkConfig.getInstance().authToken = null
                logout(this@SettingsActivity)
            }
        }, true)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Branches on the view id; a null view or any other id does nothing.
        when (buttonView?.id) {
            R.id.sw_push_notify -> {
                // Uses the same visibility rule as updateSettingsViews.
                binding.rlPushNotifyEtiquetteContainer.visibility = if (binding.pushNotifySwitch.isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Saved before updatePushSetting, which builds its payload from the stored
                // settings; if the request fails, this value is inverted back there.
                PushManager.setNotifyEnabled(this, PushPayload.MessageType.WMP_TALK, isChecked)
                updatePushSetting(activity = this, isNotifyEnabled = isChecked)
            }
            R.id.sw_push_notify_etiquette -> {
                // Stored inverted, matching updateSettingsViews: checked means not agreed.
                PushManager.setNightPushAgreed(this, !isChecked)
                updatePushSetting(activity = this, isNightPushAgreed = !isChecked)
            }
            R.id.sw_auto_login -> {
                // Auto-login is only kept locally; no request is sent for it.
                getSharedPreferences("UserInfo", MODE_PRIVATE)?.edit()?.run {
                    putBoolean("autoLoginCheck", isChecked)
                    apply()
                }
            }
        }
    }

    /**
     * Null when the package info lookup throws NameNotFoundException.
     */
    private val packageVersionName: String?
        get() {
            var versionName: String? = null
            try {
                versionName = packageManager.getPackageInfo(packageName, 0).versionName
            } catch (ignore: PackageManager.NameNotFoundException) {
            }
            return versionName
        }

    /* ******************** *
     *  Static Inner Stuffs  *
     * ******************** */

    companion object {

        const val DEFAULT_VALUE = 0

        fun updatePushSetting(activity: SettingsActivity, isNotifyEnabled: Boolean? = null, isNightPushAgreed: Boolean? = null) {
            // Built from the stored settings, which the caller has already updated.
            val payload = PushManager.getNotifySettings(activity, PushPayload.MessageType.WMP_TALK, true)
            // Each non-null argument is the value just saved, so inverting it restores the
            // previous one. For example, turning push off passes isNotifyEnabled=false; on
            // failure, true is saved again and the night-push row is shown.
            PushManager.fetchFcmToken(activity, payload, PushManager.isNightPushAgreed(activity)) { error ->
                // the request failed, so roll the switches back to their previous state
                isNotifyEnabled?.also {
                    activity.binding.rlPushNotifyEtiquetteContainer.visibility = if (!it) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    PushManager.setNotifyEnabled(activity, PushPayload.MessageType.WMP_TALK, !it)
                }
                isNightPushAgreed?.also {
                    PushManager.setNightPushAgreed(activity, !it)
                }

                // Rebinds every switch from the restored values with listeners detached, so the
                // rollback does not send another request.
                activity.updateSettingsViews()
                // The retry action sends the push settings again on the UI thread through PushSettingRetryRunnable.
                NetworkErrorHandler.dispatchError(error, "#SettingsActivity") {
                    activity.runOnUiThread(PushSettingRetryRunnable(activity))
                }
            }
        }
    }
}
