/*
 * Routes an incoming Intent's data URI. The intent goes to the tracker first, then the URI is
 * parsed into a deeplink and handled by its type. Data that parses to null is opened in the
 * browser. Password-recovery links open the password settings screen. Autologin links lock the UI
 * and send the link's query values to the autologin endpoint. Every other type waits on the config
 * and is then resolved by NavigationAction kind 1.
 */
package app.callbacks2

import android.content.Intent

import androidx.compose.foundation.lazy.layout.zzal

import app.api.ApiClient

import app.fragments.BaseFragment
import app.fragments.profile.settings.PasswordSettingsFragment

import com.my.tracker.MyTracker

import app.billing.AppActions
import app.billing.PlaybackState2

import deeplinks.DeeplinkParser

import localization.Strings
import utils.showFragment

import app.ui.util.AbstractDecoder

import network.RequestParams

object DeeplinkHandler {

    @JvmStatic
    fun handleIntent(intent: Intent?) {
        MyTracker.handleDeeplink(intent)

        val data = intent?.data
        val deeplink = data?.toString()?.let { uri -> DeeplinkParser.parse(uri) }

        // A null intent or missing data returns here and does nothing; only data that parses to
        // null reaches the browser.
        if (deeplink == null) {
            if (data != null) AppActions.openInBrowser(data.toString())
            return
        }

        // From here on data is non-null, because deeplink could only be built from it, so
        // data.toString() is the real link.
        if (deeplink.type == PlaybackState2.PASSWORD_RECOVERY) {
            AppActions.activity?.supportFragmentManager?.showFragment(PasswordSettingsFragment(data.toString()), true)
            return
        }

        if (deeplink.type == PlaybackState2.AUTOLOGIN) {
            // The top fragment is used only if it is a BaseFragment; otherwise parent is null and
            // the loader calls are skipped.
            val parent = AppActions.activity?.supportFragmentManager?.let { Strings.topFragment(it) } as? BaseFragment

            // NavigationAction kind 0, passed as the second callback, turns touch back on, removes
            // the loader and opens the link in the browser.
            AppActions.activity?.touchEnabled = false
            parent?.showLoader()

            val url = data.toString()
            val onSuccess = BaseFragmentCallback(parent, 0)
            val onFailure = NavigationAction(0, parent, url)
            val query = AbstractDecoder.parseUrl(url).parameters
            // Missing query parameters are sent as empty strings rather than left out.
            val autologin = query.get("autologin") ?: ""
            val uid = query.get("uid") ?: ""
            val expires = query.get("expires") ?: ""
            val tracking = query.get("xnpe_tifc") ?: ""
            val params = RequestParams(1)
            params.put("autologin", autologin)
            params.put("uid", uid)
            params.put("expires", expires)
            params.put("xnpe_tifc", tracking)
            ApiClient(7).request("/users/auth/autologin", params, "", zzal(onSuccess, onFailure))

            return
        }

        val itemId = deeplink.slug
        // slug may be null, and then NavigationAction opens the list or start screen for the type.
        // Waiting for the config matters because lesson booking reads the user's balances from it.
        AbstractDecoder.getConfig().runWhenReady(NavigationAction(1, deeplink, itemId), ConstantProvider(7))
    }
}
