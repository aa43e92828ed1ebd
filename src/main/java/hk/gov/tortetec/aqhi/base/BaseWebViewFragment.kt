/*
 * Shows a bundled HTML page in a WebView. The file is chosen from the subclass's getWebUrl prefix
 * plus the app language abbreviation. The app font scale is applied as the WebView's text zoom,
 * and toolbar setup runs on creation and each time the fragment is shown again.
 */
package hk.gov.tortetec.aqhi.base

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.utils.AppHelper

abstract class BaseWebViewFragment : Fragment(), IView {

    abstract fun getWebUrl(): String

    abstract fun setToolBarWidget()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view =  inflater.inflate(R.layout.fragment_webview, container,false)
        val webView: WebView = view.findViewById(R.id.webview)
        val url = getWebUrl() + AppHelper.getAppLanguageAbbr(activity) + ".html"
        webView.loadUrl("file:///android_asset/www/$url")
        // A transparent colour lets the drawable set next show through.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setBackgroundResource(R.drawable.html_main_bg)
        webView.settings.savePassword = false
        val settings = webView.settings
        // A font scale of 1.15 gives a text zoom of 115, and toInt truncates, so 1.159 also gives
        // 115.
        settings.setTextZoom((AppHelper.getAppFontScale(activity) * 100).toInt())
        webView.isClickable = false
        setToolBarWidget()
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            setToolBarWidget()
        }
    }
}
