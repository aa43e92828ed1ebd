/*
 * Shows the user guide in a web view, handing "help_" to BaseWebViewFragment as its page value and
 * setting up the main activity's toolbar with the menu button, the guide title and the right-side
 * location icon.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.base.BaseWebViewFragment

class UserGuideWebFragment : BaseWebViewFragment() {

    override fun getWebUrl(): String
        = "help_"

    override fun setToolBarWidget() {
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.user_guide)

        mainActivity.findViewById<ImageView>(R.id.img_location_right).visibility = View.VISIBLE
    }
}
