/*
 * Keeps the title bar's text, its left and right button lists and its active flag, and rebuilds
 * the bar whenever they change. bind points the layout binding at this model and observes the
 * three LiveData values. Each change re-inflates the affected button row and then decides whether
 * the host activity should attach or detach its title. setup creates the close and back handlers
 * and applies the initial TitleInfoData, and applyState can be called later with updates.
 */
package com.renrito.android.view.title

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.service.ServiceType
import app.service.log.ServiceTypeHolder
import com.renrito.android.binding.TitleLayoutBinding
import com.renrito.android.data.TitleInfoData
import com.renrito.android.view.TitleCallbacks
import com.renrito.android.view.titlebutton.ButtonType

internal class TitleViewModel : ViewModel() {
    fun getBackListener(): View.OnClickListener? {
        return backListener
    }

    fun getCloseListener(): View.OnClickListener? {
        return closeListener
    }

    fun getNoopListener(): View.OnClickListener? {
        return noopListener
    }

    /**
     * These stay null until setup runs.
     */
    private var closeListener: View.OnClickListener? = null
    private var backListener: View.OnClickListener? = null
    private var noopListener: View.OnClickListener? = null
    /**
     * Remembers the last reported state, so attachTitle and detachTitle fire only on transitions
     * and not on every change.
     */
    private var wasActive = false
    private val leftItems: MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    private val rightItems: MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    val activeTitle: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val title: MutableLiveData<String> = MutableLiveData<String>()
    val count: MutableLiveData<Int> = MutableLiveData()
    fun bind(fragmentActivity: FragmentActivity, fragment: Fragment?, wmpTitleLayoutBinding: TitleLayoutBinding) {
        // Uses the fragment's view lifecycle when a fragment is given and the activity otherwise;
        // the observers end with that owner.
        val owner: LifecycleOwner = fragment?.viewLifecycleOwner ?: fragmentActivity
        wmpTitleLayoutBinding.setLifecycleOwner(owner)
        wmpTitleLayoutBinding.setViewModel(this)
        // activeTitle starts at false, so this observer first fires as soon as the owner is
        // started. Each bind call registers another set of observers.
        activeTitle.observe(owner, Observer<Boolean?> { _ -> updateAttachment(this, fragmentActivity, fragment) })
        leftItems.observe(owner, Observer<List<String>?> { _ ->
            attachButtons(this, wmpTitleLayoutBinding, wmpTitleLayoutBinding.leftLayout, leftItems.value)
            updateAttachment(this, fragmentActivity, fragment)
        })
        rightItems.observe(owner, Observer<List<String>?> { _ ->
            attachButtons(this, wmpTitleLayoutBinding, wmpTitleLayoutBinding.rightLayout, rightItems.value)
            updateAttachment(this, fragmentActivity, fragment)
        })
    }

    fun setup(activity: ComponentActivity, titleInfo: TitleInfoData?, listener: View.OnClickListener?) {
        closeListener = View.OnClickListener { activity.finish() }
        backListener = View.OnClickListener { activity.onBackPressed() }
        noopListener = View.OnClickListener { }
        applyState(titleInfo)
    }

    fun applyState(titleInfo: TitleInfoData?) {
        // A null update changes nothing.
        if (titleInfo == null) return
        val newTitle: String? = titleInfo.titleName
        if (newTitle != null) this.title.value = newTitle
        val newLeftList: List<String> = titleInfo.leftButtonList
        // An empty list leaves the previous buttons in place rather than clearing the row.
        if (newLeftList.size > 0) this.leftItems.value = newLeftList
        val newRightList: List<String> = titleInfo.rightButtonList
        if (newRightList.size > 0) this.rightItems.value = newRightList
        // The title counts as active only for a non-empty name. A null name keeps the old title
        // text but still sets activeTitle to false, and an empty name sets the text to empty and
        // the flag to false.
        activeTitle.value = !TextUtils.isEmpty(titleInfo.titleName)
    }

    companion object {
        private fun attachButtons(
            viewModel: TitleViewModel,
            binding: TitleLayoutBinding,
            parent: LinearLayout,
            names: List<String?>?
        ) {
            // The row is cleared and rebuilt from the full list on every change.
            parent.removeAllViews()
            // The try sits inside the loop, so a null or unknown name skips only that entry.
            names?.forEach { name: String? ->
                try {
                    var type: ButtonType? = ButtonType.valueOf(name!!)
                    val serviceType = ServiceTypeHolder.serviceType
                    // The cart button is left out for this service type
                    if (serviceType == ServiceType.WTOUR && ButtonType.Cart.name == type!!.name) type = null
                    // A null result from createButton adds nothing.
                    type?.createButton()
                            ?.attach(binding, parent)
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        private fun updateAttachment(
            viewModel: TitleViewModel,
            activity: FragmentActivity,
            fragment: Fragment?
        ) {
            // Any unknown name makes valueOf throw, which lands in the catch and skips both attach
            // and detach for this change.
            try {
                // Set when either list names Cart; a single Cart entry in rightItems alone is
                // enough. The scan ignores the service type, so Cart counts even where
                // attachButtons drew no cart button.
                var hasCartItem = false
                val leftItems: List<String>? = viewModel.leftItems.value
                if (leftItems != null) {
                    for (name in leftItems) {
                        if (ButtonType.Cart == ButtonType.valueOf(name)) {
                            hasCartItem = true
                        }
                    }
                }
                val rightItems: List<String>? = viewModel.rightItems.value
                if (rightItems != null) {
                    for (name in rightItems) {
                        if (ButtonType.Cart == ButtonType.valueOf(name)) {
                            hasCartItem = true
                        }
                    }
                }
                // If the activity does not implement TitleCallbacks, nothing is reported and
                // wasActive stays false.
                if (activity is TitleCallbacks) {
                    val activeTitle: Boolean = viewModel.activeTitle.value ?: false
                    // For example, activeTitle true with Cart listed calls attachTitle once. A
                    // later applyState with an empty titleName then calls detachTitle once.
                    if (activeTitle && hasCartItem) {
                        if (!viewModel.wasActive) {
                            activity.attachTitle(activity, fragment)
                            viewModel.wasActive = true
                        }
                    } else {
                        if (viewModel.wasActive) {
                            activity.detachTitle(activity, fragment)
                            viewModel.wasActive = false
                        }
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}
