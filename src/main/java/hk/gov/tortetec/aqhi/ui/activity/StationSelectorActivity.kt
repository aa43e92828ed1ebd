/*
 * Lets the user pick a station or a district for a home-screen widget and saves the choice for
 * that widget. initView reads the widget id and widget type from the launching intent. Each
 * onResume starts two network requests whose results arrive through success or fail. Once
 * AppConstant holds both station and district JSON, the list for the current tab is built into the
 * shared data list. A tap stores the chosen item, asks every widget of that kind to refresh, then
 * returns to the home screen.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.StationSelectorAdapter
import hk.gov.tortetec.aqhi.adapter.StationSelectorAdapter.Item
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseActivity
import hk.gov.tortetec.aqhi.bean.Districts
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.bean.Stations
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.RetrofitCallBack
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager
import hk.gov.tortetec.aqhi.ui.widget.SmalWidget1x
import hk.gov.tortetec.aqhi.ui.widget.SmalWidget2x
import hk.gov.tortetec.aqhi.utils.DataHelper

class StationSelectorActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener, MCallback {
    val gson = Gson()
    var stations: List<Stations>? = null
    var districts: Array<Districts>? = null
    /**
     * False by default, so the district list is the one built first after loading.
     */
    var isStation: Boolean = false
    /**
     * Backing list shared by both tabs and cleared on every rebuild; onItemClick indexes it by
     * position, so it must always match the current adapter.
     */
    val data = ArrayList<Item>()
    /**
     * These keep 0 and -1 until initView reads the extras.
     */
    var widgetId: Int = 0
    var type = -1
    private val tv_district by lazy { findViewById<TextView>(R.id.tv_district) }
    private val tv_station by lazy { findViewById<TextView>(R.id.tv_station) }
    private val tv_hint by lazy { findViewById<TextView>(R.id.tv_hint) }
    private val ls by lazy { findViewById<ListView>(R.id.ls) }

    /**
     * 初始化控件
     */
    override fun initView() {
        setContentView(R.layout.activity_station_selector)
        tv_district.setOnClickListener(this)
        tv_station.setOnClickListener(this)
        ls.onItemClickListener = this
        // The !! throws if the intent has no extras, while a missing key only yields Bundle's
        // default of 0.
        widgetId = intent.getExtras()!!.getInt("widgetid");
        type = intent.getExtras()!!.getInt("type");
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the lists are fetched again each time the screen comes
        // back.
        initData();
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_district -> changeType(false)
            R.id.tv_station -> changeType(true)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // SMALL_WIDGET_1X saves under "station1x" + widgetId and SMALL_WIDGET_2X under "station2x" +
        // widgetId. For example, widget 42 gives "station1x42". Any other type saves nothing, yet
        // the 2x widgets are still refreshed.
        if(type == AppConstant.SMALL_WIDGET_1X){
            DataHelper.putStringSF(this, "station1x" + widgetId, gson.toJson(data[position]))

        }else if(type == AppConstant.SMALL_WIDGET_2X){
            DataHelper.putStringSF(this, "station2x" + widgetId, gson.toJson(data[position]))
        }
        // The broadcast is sent before the activity finishes, so the widget can already read the
        // saved entry.
        updateWidgets(this);
        // This opens the launcher's home screen instead of going back in the task.
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        startActivity(i)
        finish()
    }

    /**
     * The selected tab takes the text_list colour and the other takes text_map. If data has not
     * loaded yet, show* returns early and the old list stays.
     */
    fun changeType(isChooseStation: Boolean) {
        isStation = isChooseStation
        if (isStation) {
            tv_hint.text = resources.getString(R.string.select_station)
            tv_station.setBackgroundColor(resources.getColor(R.color.text_list))
            tv_district.setBackgroundColor(resources.getColor(R.color.text_map))
            showStations()
        } else {
            tv_hint.text = resources.getString(R.string.select_district)
            tv_station.setBackgroundColor(resources.getColor(R.color.text_map))
            tv_district.setBackgroundColor(resources.getColor(R.color.text_list))
            showDistricts()
        }
    }

    fun initData() {
        // The two requests run independently and may finish in either order, which is why success
        // waits for both results.
        RetrofitServiceManager
                .get()
                .create(ApiService::class.java)
                .getStations()
                //添加请求数据标记Id
                .enqueue(RetrofitCallBack(AppConstant.STATION_MAP, this, this))

        RetrofitServiceManager
                .get()
                .create(ApiService::class.java)
                .getDistricts().enqueue(RetrofitCallBack(AppConstant.DISTRICTS, this, this))

    }

    /**
     * 当网络请求数据的时候 出现错误的回调方法
     */
    fun showError() {
        Toast.makeText(this, resources.getString(R.string.refresh_fail), Toast.LENGTH_LONG).show()
    }

    override fun success(string: String) {
        // This is called once per response and reads the cached JSON, not the argument. The list
        // is built only after both caches are filled, and it shows the list of the chosen tab.
        if (AppConstant.stationJson.isNotEmpty() && AppConstant.districtsJson.isNotEmpty()) {
            // The response argument is ignored here; both lists are parsed from AppConstant.
            val bean = gson.fromJson(AppConstant.stationJson, StationRootBean::class.java)
            stations = bean.stations
            districts = Gson().fromJson(AppConstant.districtsJson, Array<Districts>::class.java)
            if (isStation) showStations() else showDistricts()
        }
    }

    override fun fail(string: String) {
        // A failure of either request shows one toast. Nothing retries until the next onResume.
        showError()
    }

    /**
     * Any type other than SMALL_WIDGET_1X refreshes SmalWidget2x. All ids of that provider are
     * sent, so every widget of that kind updates, not only widgetId.
     */
    fun updateWidgets(context: Context) {
        var widget:Class<*>
        if(type == AppConstant.SMALL_WIDGET_1X){
            widget=SmalWidget1x::class.java

        }else{
            widget=SmalWidget2x::class.java
        }
        val intent = Intent(context.applicationContext, widget)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, widget))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }


    fun showStations() {
        // stations stays null until both responses have arrived.
        if (stations == null) return
        data.clear()
        for (s in stations!!) {
            // Only an exact "General Stations" gets the normal label; any other type gets the road
            // label. The last argument true marks the item as a station.
            data.add(Item(s.name, if (s.type == "General Stations") resources.getString(R.string.normal_station) else resources.getString(R.string.road_station), s.id, true))
        }
        ls.adapter = StationSelectorAdapter(this, data)
    }

    private fun showDistricts() {
        if (districts == null) return
        data.clear()
        // Regions are flattened, with each district titled by its own name under its region's
        // name. For example, regions with 3 and 4 districts give 7 items.
        for (dis in districts!!) {
            for (d in dis.districtData)
                data.add(Item(d.districtName, dis.regionName, d.id, false))
        }
        ls.adapter = StationSelectorAdapter(this, data)
    }

}
