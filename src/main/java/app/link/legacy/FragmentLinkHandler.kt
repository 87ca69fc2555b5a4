/*
 * Lets subclasses implement only the fragment-taking variant.
 */
package app.link.legacy

import android.content.Context
import androidx.fragment.app.Fragment
import app.link.model.LinkData

abstract class FragmentLinkHandler : LinkHandler() {
    abstract fun handleWithFragment(context: Context, fragment: Fragment?, link: LinkData)
    override fun handle(context: Context, link: LinkData) {
        // Plain dispatch passes a null fragment, so implementations must accept null.
        handleWithFragment(context, null, link)
    }
}
