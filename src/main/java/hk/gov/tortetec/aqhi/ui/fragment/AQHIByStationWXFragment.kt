/*
 * Shows the air quality stations as a list with two tabs, one for general stations and one for
 * roadside stations. initView parses AppConstant.stationJson once, splits the stations into two
 * lists and shows the general list first. Tapping a tab swaps the list's adapter, restyles both
 * tabs and sets isRoadside, which onItemClick uses to pick the right list. The chosen station goes
 * into the shared AppConstant.station before a STATION event is posted on EventBus. Because the
 * views are lateinit and set in initView, onClick and onHiddenChanged need initView to have run
 * first.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.ListAqhiStationAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.bean.Stations

import org.greenrobot.eventbus.EventBus

class AQHIByStationWXFragment : BaseFragment() ,View.OnClickListener, AdapterView.OnItemClickListener{


     lateinit var listViewAqhi: ListView
     /**
      * Holds the non-roadside stations and is filled only in initView; onItemClick indexes it
      * while the general tab is active.
      */
     var listStation :  ArrayList<Stations> = ArrayList()
     /**
      * Holds the stations whose isRoadsideStation() is true, in the same order they have in the
      * parsed JSON.
      */
     var listRoadside :  ArrayList<Stations> = ArrayList()
     lateinit var tvGeneralStation :  TextView
     lateinit var tvRoadsideStation :  TextView
    /**
     * Says which list is on screen, so a tapped position is read from that list; false matches the
     * general adapter set in initView.
     */
    var  isRoadside:Boolean=false



    override fun initView() {
        super.initView()
        listViewAqhi = parent.findViewById<ListView>(R.id.list_aqhi)

        val stationBean: StationRootBean = Gson().fromJson(
            AppConstant.stationJson,
            StationRootBean::class.java
        )
        // split the stations into roadside and general lists
        for( station in stationBean.getStations()){
            // The parsed list holds nullable entries, and the !! throws a NullPointerException on
            // a null station.
            if(station!!.isRoadsideStation()){
                listRoadside.add(station)
            }else{
                listStation.add(station)
            }
        }
        // The general list is shown first, which agrees with isRoadside starting false.
        listViewAqhi.adapter = ListAqhiStationAdapter(
            activity!!,
            listStation
        )

        tvGeneralStation = parent.findViewById<TextView>(R.id.tv_general_station)
        tvGeneralStation.setOnClickListener(this)

        tvRoadsideStation = parent.findViewById<TextView>(R.id.tv_roadside_station)
        tvRoadsideStation.setOnClickListener(this)

        listViewAqhi.onItemClickListener = this

    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When the screen is shown again, it posts a CHANGE_NAVBAR_POSITION event so the
        // navigation bar can mark this screen.
        if (!hidden) {
            // CHANGE_NAVBAR_POSITION with the menu row of this screen
            val messageEvent =
                MessageEvent(
                    AppConstant.CHANGE_NAVBAR_POSITION
                )
            messageEvent.path = AppConstant.AQHI_STATION.toString()
            EventBus.getDefault().post(
                messageEvent
            )
        }else{

            // When the screen is hidden, calling onClick with the general tab resets the adapter,
            // the tab styles and isRoadside, so the screen reopens on general stations.
            onClick(tvGeneralStation)
        }
    }

    override fun setToolBarWidget() {
        (activity as MainActivity).findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<LinearLayout>(R.id.segment).visibility = View.VISIBLE
        (activity as MainActivity).findViewById<AppCompatButton>(R.id.buttonDistrict).isSelected = false
        (activity as MainActivity).findViewById<AppCompatButton>(R.id.buttonCurrent).isSelected = true
    }


    override fun getLayout(): Int {
        return R.layout.aqhi_station_fragment
    }


    /**
     * For any id other than the two tabs, the when does nothing, but the two lines after it still
     * run. They highlight the general tab and set isRoadside false without changing the adapter.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_general_station -> {
                listViewAqhi.adapter= ListAqhiStationAdapter(
                    activity!!,
                    listStation
                )
            }
            R.id.tv_roadside_station -> {
                listViewAqhi.adapter= ListAqhiStationAdapter(
                    activity!!,
                    listRoadside
                )

            }
        }

        // The styling and the flag use the same test, so after a roadside tap both tabs and
        // onItemClick agree on the roadside list.
        setTitleBackground(v.id == R.id.tv_roadside_station)
        isRoadside = v.id == R.id.tv_roadside_station
    }

    /**
     * Both tabs are first reset to the light shape with black text, and then only the selected tab
     * gets the solid shape with white text, so exactly one tab looks active.
     */
    private fun setTitleBackground(isRoadside: Boolean) {

        tvRoadsideStation.setBackgroundResource(
            R.drawable.shape_10dp_top_corners_light)

        tvGeneralStation.setBackgroundResource(
            R.drawable.shape_10dp_top_corners_light)

        tvRoadsideStation.setTextColor(resources.getColor(R.color.black))
        tvGeneralStation.setTextColor(resources.getColor(R.color.black))

        if (isRoadside) {
            tvRoadsideStation.setBackgroundResource(
                R.drawable.shape_10dp_top_corners)
            tvRoadsideStation.setTextColor(resources.getColor(R.color.white))

        } else {
            tvGeneralStation.setBackgroundResource(
                R.drawable.shape_10dp_top_corners)
            tvGeneralStation.setTextColor(resources.getColor(R.color.white))

        }
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {

        // The position indexes whichever list the current adapter shows. For example, on the
        // roadside tab position 2 picks listRoadside[2], and a position out of range throws.
        AppConstant.station = if(isRoadside){
            listRoadside.get(position)
        }else{
            listStation.get(position)
        }

        // STATION after choosing a station
        EventBus.getDefault().post(MessageEvent(AppConstant.STATION))
    }

}
