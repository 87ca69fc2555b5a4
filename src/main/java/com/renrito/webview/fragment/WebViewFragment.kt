/*
 * Hosts a WebView inside a fragment. The view is inflated through data binding and wired to
 * fragment-scoped view models for loading, title and navigation. It also uses an activity-scoped
 * WebActivityViewModel, which supplies UI settings and pushes visibility and back-history updates.
 * Setup runs in onActivityCreated, once the view exists: on a fresh start it turns the fragment
 * arguments into post data, the form-resubmission flag and the page URL, while on recreation it
 * restores the WebView state saved in onSaveInstanceState. Activity results, permission results
 * and outgoing activity starts are relayed to listener lists held by the WebView, and visibility
 * changes reach a WebActiveStateManager.
 */
package com.renrito.webview.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renrito.android.view.navigation.WebNavigationViewModel
import com.renrito.android.view.title.TitleViewModel
import com.renrito.webview.R
import com.renrito.webview.WebActivityViewModel
import com.renrito.webview.databinding.WebViewFragmentBinding
import com.renrito.webview.manager.WebActiveStateManager
import java.net.URLEncoder

open class WebViewFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; methods that use binding!! rely on
     * being called inside that window.
     */
    internal var binding: WebViewFragmentBinding? = null
        private set

    //[s]lifecycle callback
    private var webActiveStateManager: WebActiveStateManager? = null
    /**
     * Receives the WebView only during onActivityCreated, and only if an observer is already
     * active at that moment.
     */
    val webViewLiveData = MutableLiveData<WebView>()

    /**
     * These three view models are scoped to this fragment, while WebActivityViewModel is taken
     * from the activity so the host shares the same instance.
     */
    private val webViewModel by viewModels<WebFragmentViewModel>()
    private val titleViewModel by viewModels<TitleViewModel>()
    private val navigationViewModel by viewModels<WebNavigationViewModel>()

    //[e]lifecycle callback

    open fun onBackPressed(onBackPressedCallback: () -> Unit) {
        // When there is no binding or no WebView, the apply block is skipped and the elvis hands
        // control straight to the callback.
        binding?.wmpWebView?.apply {
            webViewModel.dispatchBack(this@WebViewFragment, this, onBackPressedCallback)
        }
            //if you have not webview
            ?: onBackPressedCallback.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //set binding
        binding = DataBindingUtil.inflate<WebViewFragmentBinding>(inflater, R.layout.web_view_fragment, null, false)
        // Inflated with no parent and attachToRoot false; the fragment manager attaches the
        // returned root to the container.
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so binding is already set here; all the wiring below needs the
        // inflated WebView.
        binding!!.let { binding ->
            //add this lifecycle extended lifecycleowener
            binding.lifecycleOwner = this
            binding.fragmentConfig = this
            binding.viewModel = webViewModel
            binding.titleListener = titleViewModel
            binding.navigationListener = navigationViewModel

            //argument setting
            arguments?.getString("IntentNameWebTitle", null)?.let {
                // An optional title argument is written into the title LiveData; when it is absent
                // the title is left as it is.
                titleViewModel.title.value = it
            }


            //show ui assembly by parsing uidata
            requireActivity().run {
                val activityViewModel by viewModels<WebActivityViewModel>()
                activityViewModel.run {
                    // openUiData takes precedence and webUiData is used only when it is null; when
                    // both are null, the title, navigation and swipe-refresh setup is skipped.
                    openUiData ?: webUiData

                }?.let { uiData ->
                    //navigation, title view visible
                    titleViewModel.setup(requireActivity(), uiData.titleInfo, activityViewModel.naviChange)
                    navigationViewModel.bind(requireActivity(), binding.wmpWebView, uiData.navigationInfo)
                    webViewModel.applySwipeRefreshState(uiData.swipeRefreshInfo)
                }
            }

            //[s]Back dispatch설정
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, webViewModel.BackPressCallback(this@WebViewFragment,
                binding.wmpWebView,
                true
            ))
            //[e]Back dispatch설정

            //[s]progress view 설정
            //set progress view
            webViewModel.initProgressView(this, binding.wmpProgress)

            //[e]progress view 설정

            if (webViewLiveData.hasActiveObservers()) {
                // Nothing is published when no observer is active yet, so an observer added later
                // does not receive this WebView from here.
                webViewLiveData.value = binding.wmpWebView
            }

            //[s]WebView 초기화 설정( Load Url 전에)
            savedInstanceState?.let {
                // On recreation the saved WebView state is restored and the argument parsing below
                // is skipped, so post data, the form flag and the page URL are applied only on a
                // fresh start.
                binding.wmpWebView.restoreState(it)
            } ?: run {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    //Hardware acceleration
                    binding.wmpWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }

                //postData parsing
                arguments?.getBundle("IntentNameWebPostData")?.let { bundle ->
                    //bundle to stirng
                    val query = StringBuilder()
                    // Keys and values are URL-encoded and joined with '&'. For example, keys a='1'
                    // and b='x y' give 'a=1&b=x+y', and a null value becomes the text 'null'
                    // through the string template. Key order follows the bundle's keySet.
                    bundle.keySet().forEachIndexed { index, s ->
                        if (index != 0) {
                            query.append("&")
                        }
                        query.append(URLEncoder.encode(s, "UTF-8")).append("=").append(URLEncoder.encode("${bundle[s]}", "UTF-8"))
                    }
                    // The query bytes use Kotlin's default UTF-8 charset.
                    webViewModel.postData = (
                        query.toString().toByteArray()
                    )
                }

                //FormResubmission
                arguments?.getBoolean("IntentNameWebFormResubmission")?.let {
                    // getBoolean never returns null, so whenever arguments exist this runs,
                    // storing false when the key is missing.
                    webViewModel.formResubmissionDialogEnabled = it
                }

                //virtual url
                arguments?.getString("IntentNameWebUrl", null)?.let {
                    // pageUrl is written only when the URL argument is present; otherwise it keeps
                    // its current value.
                    webViewModel.pageUrl.value = it
                }
            }
            //[e]WebView 초기화 설정( Load Url 전에)

            webViewModel.bindFragmentLifecycle(this)
            //Host Activity 가져오기
            val hostActivity = webViewModel.getHostActivity(this@WebViewFragment)
            // The update observer is registered only when a host activity is found, and each
            // update is passed on to onVisibilityChanged.
            hostActivity?.apply {
                val activityViewModel by viewModels<WebActivityViewModel>()
                //update LiveData 옵저버
                activityViewModel.updateLiveData.observe(viewLifecycleOwner, Observer {
                    webViewModel.onVisibilityChanged(this@WebViewFragment, it)
                })
            }

            // Keeps webBackEnabled in step with the activity's history-back state for as long as
            // the view lives.
            requireActivity().viewModels<WebActivityViewModel>().value.historyBackLiveData.observe(viewLifecycleOwner) {
                webViewModel.webBackEnabled = it
            }


            //[s]라이프 사이클 Listener 등록
            webActiveStateManager = webActiveStateManager ?: try {
                // The manager is built only once. requireActivity throws when the fragment is not
                // attached; that is caught and turned into null, so no manager is created.
                requireActivity()
            } catch(e: Exception) {
                null
            }?.let {
                WebPauseResumeManager(
                    this@WebViewFragment,
                    it,
                    this@WebViewFragment
                )
            }
            //[e]라이프 사이클 Listener 등록
        }
    }

    /**
     * Pairs with restoreState in onActivityCreated, and is skipped when the view is already gone.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.wmpWebView?.saveState(outState)
    }

    /**
     * The WebView is destroyed before binding is cleared. After this, the null-safe calls in
     * onSaveInstanceState, onBackPressed and onRequestPermissionsResult do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.wmpWebView?.destroy()
        binding = null
    }

    /**
     * Every registered handler sees each result, and then the chrome client's file chooser gets it
     * too, when that client exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding!!.wmpWebView.activityResultHandlers.let {
            for (listener in it) {
                listener.onActivityResult(requestCode,resultCode,data)
            }
        }
        binding!!.wmpWebView.commonWebChromeClient?.let {
            it.fileChooser.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handlers are told of the launch before super starts it; a null intent skips them but is
     * still passed to super.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        binding!!.wmpWebView.apply {
            if(intent!=null){
                for(listener in activityResultHandlers){
                    listener.startActivityForResult(intent,requestCode)
                }
            }
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //send permission result
        binding?.apply {
            //webview permission setting.
            wmpWebView?.let {
                // Each permission-result listener held by the WebView receives the same three
                // arguments.
                webViewModel.run {
                    it.permissionResultListeners.forEach {
                        it.onRequestPermissionsResult(requestCode,permissions,grantResults)
                    }
                }
            }
        }

    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // With no host activity, super decides. Otherwise, 'IntentNameWebInActiveAnim' set to true
        // picks None, which yields null, so the elvis also falls back to super. A false flag or no
        // arguments picks BottomToTop, which loads push_up_in on enter and push_up_out on exit.
        return webViewModel.getHostActivity(this)?.let { hostActivity ->
            (arguments?.let { bundle ->
                if(bundle.getBoolean("IntentNameWebInActiveAnim", false))
                    WebFragmentViewModel.SlideDirection.None
                else
                    WebFragmentViewModel.SlideDirection.BottomToTop
            } ?: WebFragmentViewModel.SlideDirection.BottomToTop).let { direction ->
                when(direction) {
                    WebFragmentViewModel.SlideDirection.LeftToRight -> {
                        if (enter) AnimationUtils.loadAnimation(hostActivity, R.anim.slide_in_right)
                        else AnimationUtils.loadAnimation(hostActivity, R.anim.slide_out_right)
                    }
                    WebFragmentViewModel.SlideDirection.BottomToTop -> {
                        if (enter) AnimationUtils.loadAnimation(hostActivity, R.anim.push_up_in)
                        else AnimationUtils.loadAnimation(hostActivity, R.anim.push_up_out)
                    }
                    WebFragmentViewModel.SlideDirection.None -> null
                }
            }
        } ?: super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Feeds the hint into the manager, whose onResume also reads userVisibleHint, so
        // visibility and lifecycle agree on whether the page is active.
        webActiveStateManager?.setWebActive(isVisibleToUser)
    }
}
