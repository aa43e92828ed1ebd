/*
 * Sets up a web-view screen by giving its base class the string "about_". The toolbar shows the
 * menu icon, the about title and img_location.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.base.BaseWebViewFragment

class AboutWebFragment : BaseWebViewFragment() {

    override fun getWebUrl(): String {
        return "about_"
    }

    override fun setToolBarWidget() {
        (activity as MainActivity).findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.about)
        (activity as MainActivity).findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
    }

}
