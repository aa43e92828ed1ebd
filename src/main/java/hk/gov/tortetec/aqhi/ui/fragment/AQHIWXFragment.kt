/*
 * Shows the districts as a list and marks the district button as selected in the toolbar. refresh
 * parses AppConstant.districtsJson again each time and replaces the adapter, so the list always
 * shows the current value of that string. When the screen is shown again, it posts a
 * CHANGE_NAVBAR_POSITION event with a path on EventBus.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import com.google.gson.Gson

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.ListAqhiAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.Districts
import hk.gov.tortetec.aqhi.bean.MessageEvent

import org.greenrobot.eventbus.EventBus

/**
 * Lists districts parsed from AppConstant.districtsJson.
 */
class AQHIWXFragment : BaseFragment()  {
    lateinit var listViewAqhi:ListView


    override fun getLayout(): Int {
        return R.layout.aqhi_ilst_fragment
    }

    override fun initView() {
        super.initView()
        listViewAqhi = parent.findViewById<ListView>(R.id.list_aqhi)
        // refresh uses listViewAqhi, so it must run after the lookup on the line above.
        refresh()
    }
    override fun refresh() {
        super.refresh()
        // The JSON is read as a top-level array. A new ListAqhiAdapter is built on each call,
        // rather than the old one being updated.
        val districts: Array<Districts> = Gson().fromJson(
            AppConstant.districtsJson,
            Array<Districts>::class.java)

        listViewAqhi.adapter=ListAqhiAdapter(
            activity!!,
            districts
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            // CHANGE_NAVBAR_POSITION with the menu row of this screen
            val messageEvent =
                MessageEvent(
                    AppConstant.CHANGE_NAVBAR_POSITION
                )
            // The path carries AppConstant.AQHI_STATION as a string, the same value that
            // AQHIByStationWXFragment posts.
            messageEvent.path = AppConstant.AQHI_STATION.toString()
            EventBus.getDefault().post(
                messageEvent
            )
        }
    }

    /**
     * Selects buttonDistrict and deselects buttonCurrent, the reverse of the station screen, so
     * the segment shows which of the two screens is active.
     */
    override fun setToolBarWidget() {
        (activity as MainActivity).findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<LinearLayout>(R.id.segment).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<AppCompatButton>(R.id.buttonDistrict).isSelected = true
        (activity as MainActivity).findViewById<AppCompatButton>(R.id.buttonCurrent).isSelected = false
    }
}
