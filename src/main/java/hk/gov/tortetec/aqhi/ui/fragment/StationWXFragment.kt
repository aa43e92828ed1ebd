/*
 * Shows the pollutant readings of the station held in AppConstant.station in one
 * ExpandableListView, in two modes chosen by the tv_graph and tv_data tabs. The graph mode titles
 * each group with its latest reading. The data mode lists every reading per pollutant as date and
 * time rows. initView builds the graph mode and wires both tabs. onClick rebuilds the list for the
 * tapped tab and then recolors the tabs through isDataView. refresh and hiding return to graph
 * mode. Each build rereads the station data and replaces the adapter.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.ListGroupExpandableAdapter
import hk.gov.tortetec.aqhi.adapter.StationDataExpandableAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.StationData

import java.text.SimpleDateFormat

class StationWXFragment : BaseFragment(), View.OnClickListener {
    /**
     * Group titles of the data mode; only toDataView assigns this field, while toGraphView fills a
     * local array of its own.
     */
    lateinit var groupString: Array<String>
    /**
     * toDataView uses this and timeFormat to split each reading's dateTime into a date string and
     * an hour-minute string, in the default locale and time zone.
     */
    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")

    override fun getLayout(): Int
        = R.layout.fragment_station

    override fun setToolBarWidget() {
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
        mainActivity.findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
        mainActivity.findViewById<TextView>(R.id.tv_title).text = AppConstant.station.name
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Whenever the fragment is hidden, the list is rebuilt in graph form, with its tab.
        if (hidden) {
            toGraphView()
            isDataView(false)
        }
    }

    override fun initView() {
        super.initView()
        // The graph list is built before the tab listeners are set, so the first list shown is the
        // graph mode.
        toGraphView()
        parent.findViewById<TextView>(R.id.tv_graph).setOnClickListener(this)
        parent.findViewById<TextView>(R.id.tv_data).setOnClickListener(this)
    }

    override fun refresh() {
        super.refresh()
        toGraphView()
        isDataView(false)
    }

    fun toGraphView() {
        val stationWx = AppConstant.station.data
        var remark = ""
        // A remark goes to the adapter only when the station has one: the localized heading, an
        // HTML line break, then the station's text.
        if (AppConstant.station.stationRemark != "") {
            remark = activity!!.resources.getString(R.string.remark) + "<br>" + AppConstant.station.stationRemark
        }

        // Each group title is "label@latest value"
        val groupString = Array(7) { "" }
        // There must be at least one reading, since last() throws on an empty list. Group 0
        // carries the remark, so its value after the @ is blank.
        groupString[0] = toResourcesStr(activity!!, R.string.station_remark) + "@ "
        groupString[1] = toResourcesStr(activity!!, R.string.air_quality_health_index) + "@" + stationWx.last().aqhi
        groupString[2] = toResourcesStr(activity!!, R.string.o3) + "@" + stationWx.last().o3
        groupString[3] = toResourcesStr(activity!!, R.string.no2) + "@" + stationWx.last().nO2
        groupString[4] = toResourcesStr(activity!!, R.string.so2) + "@" + stationWx.last().sO2
        groupString[5] = toResourcesStr(activity!!, R.string.pm10) + "@" + stationWx.last().pM10
        groupString[6] = toResourcesStr(activity!!, R.string.pm25) + "@" + stationWx.last().pM25

        val expandListView = parent.findViewById<ExpandableListView>(R.id.ex_list)
        expandListView.setAdapter(ListGroupExpandableAdapter(groupString, stationWx, remark))
        // Opens the AQHI group, index 1, as soon as the list is shown.
        expandListView.expandGroup(1)
    }

    fun toDataView() {
        val stationWx = AppConstant.station.data
        val list = ArrayList<ArrayList<StationData>>()

        var remark = ""
        if (AppConstant.station.stationRemark != "") {
            remark = activity!!.resources.getString(R.string.remark) + "<br>" + AppConstant.station.stationRemark
        }

        for (i in 0..6) {
            list.add(ArrayList())
        }

        // Each reading becomes six rows, one per pollutant, in the same order as the titles below,
        // so list[k] holds every hour of pollutant k in data order. For example, three readings
        // give each of the six lists three rows.
        stationWx.forEach {
            val groupIndex = arrayOf(it.aqhi, it.o3, it.nO2, it.sO2, it.pM10, it.pM25)
            val time = timeFormat.format(it.dateTime)
            val fullDate = dateFormat.format(it.dateTime)
            for (children in 0..5) {
                val childrenBean = StationData()
                childrenBean.time = time
                childrenBean.date = fullDate
                childrenBean.index = groupIndex[children]
                list[children].add(childrenBean)
            }
        }

        groupString = Array(6) { "" }
        groupString[0] = toResourcesStr(activity!!, R.string.aqhi_trend)
        groupString[1] = toResourcesStr(activity!!, R.string.hourly_o3)
        groupString[2] = toResourcesStr(activity!!, R.string.hourly_no2)
        groupString[3] = toResourcesStr(activity!!, R.string.hourly_so2)
        groupString[4] = toResourcesStr(activity!!, R.string.hourly_pm10)
        groupString[5] = toResourcesStr(activity!!, R.string.hourly_pm25)

        val expandListView = parent.findViewById<ExpandableListView>(R.id.ex_list)
        expandListView.setAdapter(StationDataExpandableAdapter(groupString, list, remark, context, expandListView))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_graph -> toGraphView()
            R.id.tv_data -> toDataView()
        }

        // Any click other than tv_data is colored as the graph tab.
        isDataView(v.id == R.id.tv_data)
    }

    /**
     * Resets both tabs to text_list, then gives text_map to the tab not being shown: data mode
     * colors tv_graph, and graph mode colors tv_data.
     */
    fun isDataView(isDataView: Boolean) {
        parent.findViewById<TextView>(R.id.tv_graph).setBackgroundColor(activity!!.resources.getColor(R.color.text_list))
        parent.findViewById<TextView>(R.id.tv_data).setBackgroundColor(activity!!.resources.getColor(R.color.text_list))
        if (isDataView) {
            parent.findViewById<TextView>(R.id.tv_graph).setBackgroundColor(activity!!.resources.getColor(R.color.text_map))

        } else {
            parent.findViewById<TextView>(R.id.tv_data).setBackgroundColor(activity!!.resources.getColor(R.color.text_map))
        }
    }
}
