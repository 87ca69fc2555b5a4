/*
 * Shows a debug menu as a dialog that lists two actions: clearing WebView cookies, and clearing
 * the "WMP_PREF" shared preferences. Both actions then relaunch the app. onCreateView adds the
 * fixed entries to a companion set and hands a list copy of it to MenuAdapter. The adapter's view
 * holders choose the action from each pair's numeric id. ClickHandler carries this fragment so the
 * nested, non-inner classes can reach restartApp and a context.
 */
package com.renrito.wpartner.ui.debug

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renrito.wpartner.R
import com.renrito.wpartner.binding.DebugMenuSelectDialogBinding
import com.renrito.wpartner.binding.DebugMenuItemBinding

class DebugMenuFragment : DialogFragment() {

    companion object {
        /**
         * Shared by every instance. Because Pair compares by value, re-adding the same two pairs
         * on each onCreateView leaves the set at exactly two entries.
         */
        private val menuItems = mutableSetOf<Pair<Int, String>>()
    }

    /**
     * If the package has no launch intent the let block is skipped and nothing happens. Otherwise
     * the restart intent clears the task and starts the launch component as its root.
     */
    fun restartApp(context: Context) {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(Intent.makeRestartActivityTask(it.component))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Only the release of the back key is consumed, returning true so default cancel
            // handling does not also run. All other keys return false and keep their default
            // behaviour.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (null != event && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK ) {
                    dismissAllowingStateLoss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            dialog.setCanceledOnTouchOutside(true)
        } catch (e: Exception) {
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: DebugMenuSelectDialogBinding = DebugMenuSelectDialogBinding.inflate(inflater, container, false)
        menuItems.run {
            add(Pair(1, "Cookie Clear"))
            add(Pair(2, "APP Data Clear"))
        }
        // mutableSetOf keeps insertion order, so the list is cookie clear first and app data clear
        // second.
        binding.recyclerView.adapter = MenuAdapter(inflater.context, menuItems.toList(), clickHandler)
        return binding.root
    }

    private class MenuAdapter(context: Context, private val items: List<Pair<Int, String>>, private val clickHandler: ClickHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding: DebugMenuItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.debug_menu_item_layout, parent, false)
            return MenuViewHolder(binding, clickHandler)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only MenuViewHolder instances.
            holder as MenuViewHolder
            if (position < items.size) {
                holder.bind(items[position])
            }
        }

        private class MenuViewHolder(private val binding: DebugMenuItemBinding, private val clickHandler: ClickHandler) : RecyclerView.ViewHolder(binding.root) {

            /**
             * A null item leaves the label empty, and its click falls through to the else branch,
             * which does nothing.
             */
            fun bind(item: Pair<Int, String>?) {
                binding.label.text = item?.second
                binding.root.setOnClickListener{
                    when (item?.first) {
                        1 -> { /** cookie clear */
                            // When the fragment is detached or the activity is finishing, neither
                            // the cookie clear nor the restart happens.
                            clickHandler.fragment.activity?.let { activity ->
                                if (!activity.isFinishing) {
                                    CookieManager.getInstance().removeAllCookie()
                                    // flush writes the cleared cookie store to persistent storage
                                    // before the app is relaunched.
                                    CookieManager.getInstance().flush()
                                    clickHandler.fragment.restartApp(clickHandler.fragment.requireContext())
                                }
                            }
                        }
                        2 -> { /** remove app data */
                            clickHandler.fragment.requireContext().
                            getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE).edit().clear().apply()
                            clickHandler.fragment.restartApp(clickHandler.fragment.requireContext())
                            Toast.makeText(clickHandler.fragment.requireContext(), "remove success app data", Toast.LENGTH_SHORT).show()
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }


    /**
     * Property initializers run at construction, so clickHandler is set before onCreateView passes
     * it to the adapter, even though it is declared later.
     */
    private val clickHandler = ClickHandler(fragment = this@DebugMenuFragment)
    class ClickHandler(val fragment: DebugMenuFragment)
}
