/*
 * Supplies the link-action callbacks that open the main screen, route URLs through the link parser
 * and handle domain actions such as opening settings. Each callback getter builds a new handler
 * object on every access. The handlers keep no state of their own and work only from the Context
 * and arguments they are given.
 */
package com.renrito.wpartner.navigation

import android.content.Context
import android.content.Intent
import app.link.legacy.MainTabLinkHandler.MainTabCallback
import app.link.LinkParser
import app.link.handler.LinkHandlerRegistry
import app.link.action.LinkAction
import app.link.action.LinkAction.DomainCallback
import app.link.action.LinkAction.UrlCallback
import com.renrito.wpartner.fcm.PushManager
import com.renrito.wpartner.fcm.payload.PushPayload
import com.renrito.wpartner.session.hasSessionCookie
import com.renrito.wpartner.session.setAutoLoginChecked
import com.renrito.wpartner.ui.MainActivity
import com.renrito.wpartner.ui.SettingsActivity

class NavigationProvider : LinkAction() {

    override val urlCallback: UrlCallback? get() {
        return UrlRouter()
    }

    override val menuCallback: MainTabCallback? get() {
        return MainActivityLauncher()
    }

    override val domainCallback: DomainCallback? get() {
        return SetupActionHandler()
    }

    class MainActivityLauncher : MainTabCallback() {
        override fun open(ctx: Context, reload: Boolean, url: String?) {
            val intent = Intent(ctx, MainActivity::class.java)
                .apply {
                    /*
                 * FLAG_ACTIVITY_CLEAR_TOP                : 실행할 Activity 위에 쌓인 Activity들을 비운다.
                 * FLAG_ACTIVITY_SINGLE_TOP                 : 현재 Activity가 최상위면 새로 실행하지 않고 intent를 전달해준다. (onNewIntent 호출)
                 */
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    // The reload flag is added only when true and the URL only when non-null, so a
                    // receiver sees a missing extra rather than false or null. For example, reload
                    // false with url "a" yields only INTENT_WEB_RELOAD_URL.
                    url?.let {
                        if (reload) {
                            putExtra("INTENT_WEB_RELOAD", reload)
                        }
                        putExtra("INTENT_WEB_RELOAD_URL", it)
                    } ?: run {
                        if (reload) {
                            putExtra("INTENT_WEB_RELOAD", reload)
                        }
                    }
                }
            ctx.startActivity(intent)
        }
    }

    class UrlRouter : UrlCallback {

        /**
         * Does nothing when the url does not parse. The handler gets null as its second argument.
         */
        override fun open(ctx: Context, url: String?) {
            ctx?.let {
                // A link that parses is passed, with the caller's Context, to the handler held by
                // LinkHandlerRegistry.
                LinkParser.getInstance().parse(ctx, url)?.let {
                    LinkHandlerRegistry.linkHandler.handle(ctx, null, it)
                }
            }
        }
    }

    enum class NavigationAction {
        SETUP
    }

    class SetupActionHandler : DomainCallback {

        override fun onDomainCheck(ctx: Context, checked: Boolean) {
            // The checked state is saved first. Then an FCM token fetch starts with the notify
            // settings for WMP_TALK messages, which depend on whether a session cookie is present.
            setAutoLoginChecked(ctx, checked)
            PushManager.fetchFcmToken(ctx, PushManager.getNotifySettings(ctx, PushPayload.MessageType.WMP_TALK, hasSessionCookie(ctx)))
        }

        override fun open(ctx: Context, type: String?) {
            type?.let {
                // Only a type that exactly matches a constant name, e.g. "SETUP", is acted on. A null
                // or unknown type is ignored.
                val action = NavigationAction.values().firstOrNull { it.name == type } ?: return
                // A new NavigationAction constant does nothing until it gets its own branch here.
                when (action) {
                    NavigationAction.SETUP -> {
                        ctx.startActivity(Intent(ctx, SettingsActivity::class.java))
                    }
                }
            }
        }
    }
}
