/*
 * Shows a full-screen WebView that form-posts the PaReq, MD and TermUrl fields from Cloud3DSData
 * to its URL and watches for the page to request TermUrl. RedirectWebViewClient checks every
 * request on the popup's thread. A request to TermUrl marks completion, asks PurchaseManager for
 * the order with the data's callbacks and closes the popup. If the popup leaves the window before
 * completion, the error callback receives an empty string.
 */
package app.layouts.popups

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.evsator.Cloud3DSData
import app.evsator.PurchaseManager
import app.layouts.LineContainerLayout
import app.billing.AppActions
import app.util.AppUtils

class CloudWebViewPopup(data: Cloud3DSData) : BasePopup(BasePopup.PopupType.SCREEN, data) {
    /**
     * Shared by the WebView client and the detach handler; once true, detaching no longer reports
     * an error.
     */
    internal var completed = false
    class RedirectWebViewClient(private val popup: CloudWebViewPopup) : WebViewClient() {
        /**
         * WebView calls this off the UI thread for each resource request. The check is posted to
         * the popup so state changes and closing happen on its thread, and the request still gets
         * default handling.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            popup.post {
                val url = request?.url?.toString()
                val data = popup.data as Cloud3DSData
                if (url == data.TermUrl) {
                    popup.completed = true
                    PurchaseManager.getOrder(data.orderId, data.callback, data.errorCallback)
                }
                if (popup.completed) {
                    popup.closePopup()
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        val cloudData = data as Cloud3DSData
        // Requires a current activity; the !! throws if none is set.
        val activity = AppActions.activity!!
        WebView(activity).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.settings.javaScriptEnabled = true
            it.webViewClient = RedirectWebViewClient(this)
            // The body is the three fields joined as query parameters and sent as bytes.
            it.postUrl(cloudData.url,
                    AppUtils.joinQueryParams(listOf("PaReq" to cloudData.PaReq, "MD" to cloudData.MD, "TermUrl" to cloudData.TermUrl)).toByteArray())

            container.addView(it)
        }

        post {
            AppActions.activity?.apply { touchEnabled = true }
            popupWindow?.isFocusable = true
            popupWindow?.update()
        } // спецификообразно расставляем props focusable и touchable
    }

    override fun onDetachedFromWindow() {
        // Covers every way of leaving before TermUrl is reached, for example closing the popup by
        // hand.
        if (!completed) {
            (data as Cloud3DSData).errorCallback("")
        }
        super.onDetachedFromWindow()
    }
}
