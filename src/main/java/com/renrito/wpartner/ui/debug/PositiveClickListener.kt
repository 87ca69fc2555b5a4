/*
 * Handles the password dialog's confirm button. The debug menu is shown on the parent fragment
 * manager before the password dialog dismisses itself, so the menu outlives it.
 */
package com.renrito.wpartner.ui.debug

import android.view.View
import com.renrito.wpartner.binding.DialogCheckPasswordBinding
import com.renrito.wpartner.network.NetworkConfig
import java.security.MessageDigest

/**
 * Hashes the typed password (SHA-256, lowercase hex) and opens the debug menu when it matches the
 * config's cheatPasswordHash. The password dialog closes either way.
 */
internal class PositiveClickListener(
    private val fragment: DebugMenuDialog,
    private val binding: DialogCheckPasswordBinding
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kotlin's toByteArray encodes the text as UTF-8 here.
        val digest = MessageDigest.getInstance("SHA-256").digest(binding.passwordInput.text.toString().toByteArray())
        val hash = digest.joinToString("", transform = HexByteFormatter)
        // If the config, its data or its hash is absent, the right side is null, no hex string
        // equals it, and the menu stays shut.
        if (hash == NetworkConfig.getInstance().configResponse?.data?.appConfiguration?.cheatPasswordHash) {
            DebugMenuFragment().show(fragment.parentFragmentManager, DebugMenuFragment::class.java.simpleName)
        }
        fragment.dismissAllowingStateLoss()
    }
}
