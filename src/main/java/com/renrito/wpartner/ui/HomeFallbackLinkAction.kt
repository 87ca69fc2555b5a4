/*
 * Runs once a link has been handled. It tells MainActivity to load home unless the link is a menu
 * link to the main target that carries a redirect url.
 */
package com.renrito.wpartner.ui

import app.link.action.IntentLinkAction
import app.link.action.LinkTarget
import app.link.action.LinkType
import app.link.model.LinkData

/**
 * Decides after a link is handled whether MainActivity still has to show home.
 */
class HomeFallbackLinkAction internal constructor(private val activity: MainActivity) : IntentLinkAction() {

    override fun handleLink(detailLink: String?, linkData: LinkData) {
        val type = linkData.type

        var isMenuCorrect = false
        // Only a menu link to the main target that carries a redirect url counts as correct.
        // Anything else, including a null type, falls back to loadHomeUrl.
        if (type != null && type == LinkType.MenuType.key &&
                linkData.value == LinkTarget.Main.value) {
            // A null option or a null redirectUrl keeps isMenuCorrect false, so home still loads.
            linkData.option?.let {
                it.redirectUrl?.let {
                    isMenuCorrect = true
                }
            }
        }

        if (!isMenuCorrect) {
            activity.loadHomeUrl()
        }
    }
}
