/*
 * Shows one web page, taken from the "web" argument, in a WebView with JavaScript, DOM storage and
 * pinch zoom enabled. A progress overlay covers the page until loading finishes; either the chrome
 * client at 100 percent progress or the page-finished callback hides it. Links tapped inside the
 * page load in the same WebView instead of leaving the app.
 */
package com.mivebex.shubhsandesh.television

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

class WebFragment : Fragment() {
    /**
     * This stays empty until onCreate copies the "web" argument into it; onViewCreated loads
     * whatever it holds.
     */
    var webUrl: String = ""
    private lateinit var progressBar: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments bundle or its "web" key is missing, the !! throws, so every creator
        // must set it, as MainActivity does.
        webUrl = arguments?.getString("web")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        requireView().findViewById<WebView>(R.id.webView).loadUrl(webUrl)
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        requireView().findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
        requireView().findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true

        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress of 100 means the main load is complete, and the visibility check makes
                // repeated callbacks at 100 harmless.
                if (newProgress == 100 && progressBar.visibility ==View.VISIBLE) {
                    progressBar.visibility = View.GONE
                }
            }
        }

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (progressBar.visibility == View.VISIBLE)
                progressBar.visibility = View.GONE
            }

            // Loads every address navigated to in this WebView and returns true to mark the load
            // as handled here. It then swaps in a plain chrome client, so from the first link on,
            // only onPageFinished hides the overlay.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.url.toString())
                }
                requireView().findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
                return true

            }


        }
    }

}
