/*
 * Forwards two WebViewClient callbacks, client-certificate requests and URL-loading checks, each
 * through a DispatchRunnable built from this proxy, the view, the request and a case number, and
 * run at once on the calling thread.
 */
package webview

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dispatch.DispatchRunnable

/** A web view client that hands its client-certificate requests and loading requests to the UI side through [api]. */
class WebViewClientProxy(@JvmField val api: WebViewClientApi) : WebViewClient() {
    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) = DispatchRunnable(this, view, request, 19).run()

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        DispatchRunnable(this, view, request, 20).run()
        // Whatever the dispatch did, the loading decision returned is the base WebViewClient's.
        return super.shouldOverrideUrlLoading(view, request)
    }
}

/**
 * Holds only the registrar, and declares nothing else.
 */
class WebViewClientApi(@JvmField val registrar: ApiRegistrar)
