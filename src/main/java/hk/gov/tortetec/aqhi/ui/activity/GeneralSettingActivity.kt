/*
 * Holds the settings for health-risk alerts of type GENERAL_STATION: whether alerts are on, the
 * low-moderate flag, which risk level triggers an alert, and which stations or districts are
 * covered. initView calls initData to load the saved HealthRiskAlert, StationID and DistrictID
 * rows for type and build the row lists. initCheckState then marks the saved choices in those
 * lists before the RecyclerViews bind them. Taps change the isSelect flags in place and the
 * switches change healthRiskAlert, but nothing is written until saveData runs on back, rewriting
 * the rows for type and finishing.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orm.SugarRecord

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.HealthRiskAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseActivity
import hk.gov.tortetec.aqhi.bean.Districts
import hk.gov.tortetec.aqhi.bean.HeathRiskItem
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.bean.db.DistrictID
import hk.gov.tortetec.aqhi.bean.db.HealthRiskAlert
import hk.gov.tortetec.aqhi.bean.db.StationID
import hk.gov.tortetec.aqhi.utils.DialogUtils

/**
 * 一般市民 設置
 */
class GeneralSettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * The one alert record for type, set in initData either from the database or as new defaults;
     * it must be set before any other method reads it.
     */
    private lateinit var healthRiskAlert: HealthRiskAlert
    var healthRiskItems = ArrayList<HeathRiskItem>()
    var stationsItems = ArrayList<HeathRiskItem>()
    var districtItems = ArrayList<HeathRiskItem>()
    /**
     * Rows saved earlier for type; initCheckState matches them by id to mark rows in stationsItems
     * and districtItems.
     */
    lateinit var stationIDs: List<StationID>
    lateinit var districtIDs: List<DistrictID>
    /**
     * Parsed once when the activity is built; initView finishes the activity if this is null,
     * before any list is built from it.
     */
    val stations = Gson().fromJson(AppConstant.stationJson, StationRootBean::class.java)
    val districts = Gson().fromJson(AppConstant.districtsJson, Array<Districts>::class.java)
    /**
     * Filter key for every query and delete, and the value stamped on each saved row, so this
     * screen only reads and writes general-station records.
     */
    var type = AppConstant.GENERAL_STATION
    /**
     * Each view lookup is lazy, so it runs on first use; all first uses come after setContentView
     * in initView.
     */
    private val back_button by lazy { findViewById<ImageView>(R.id.back_button) }
    private val switch_ringtone by lazy { findViewById<Switch>(R.id.switch_ringtone) }
    private val switch_station by lazy { findViewById<Switch>(R.id.switch_station) }
    /**
     * Container that is visible only while the alert switch is on.
     */
    private val re_ by lazy { findViewById<LinearLayout>(R.id.re_) }
    private val tv_alert by lazy { findViewById<TextView>(R.id.tv_alert) }
    private val tv_type by lazy { findViewById<TextView>(R.id.tv_type) }
    private val recycler_option by lazy { findViewById<RecyclerView>(R.id.recycler_option) }
    private val recycler_health_risk by lazy { findViewById<RecyclerView>(R.id.recycler_health_risk) }
    private val recycler_station by lazy { findViewById<RecyclerView>(R.id.recycler_station) }

    override fun initView() {
        setContentView(R.layout.activity_general_seeting)
        if (stations == null) {
            finish()
            DialogUtils.showToast("獲取站點數據失敗", this)
            return
        }
        // Order matters: initData sets the lateinit fields and builds the lists, initCheckState
        // changes their flags, and only then do the adapters bind them.
        initData()
        initCheckState()
        initHeathRiskRecy()
        initOptionRecy()
        // The !! needs isSelectDistrict to be non-null, or this throws; the same stored flag picks
        // which list the shared recycler_station shows.
        if (healthRiskAlert.isSelectDistrict!!) {
            initDistrictRecy()
        } else {
            initStationRecy()
        }
        back_button.setOnClickListener {
            saveData()
        }
        // Listeners are attached only after initCheckState has set isChecked, so restoring a saved
        // on state does not open the confirm dialog.
        switch_ringtone.setOnCheckedChangeListener(this)
        switch_station.setOnCheckedChangeListener(this)
    }

    /**
     * 检测状态
     */
    fun initCheckState() {
        // Only shows the container; it is never hidden here.
        if (healthRiskAlert.isActivate) {
            re_.visibility = View.VISIBLE
        }
        tv_alert.text = resources.getString(R.string.Lower_general_alert)

        switch_ringtone.isChecked = healthRiskAlert.isActivate
        switch_station.isChecked = healthRiskAlert.isActivateLowModerate
        for (i in 0 until healthRiskItems.size) {
            // The stored level is a row index; the default "1" from initData selects row 1
            // (Alert_level_H).
            healthRiskItems[i].isSelect = i == healthRiskAlert.level.toInt()
        }
        if (stationIDs.size != 0) {
            stationsItems[0].isSelect = false
        }
        if (districtIDs.size != 0) {
            districtItems[0].isSelect = false
        }
        // saveData also stores a selected "all" row as id -1, so this match selects row 0 again
        // when it was saved.
        for (station in stationIDs) {
            for (station2 in stationsItems) {
                if (station.stationId == station2.id) {
                    station2.isSelect = true
                }
            }
        }
        for (district in districtIDs) {
            for (district2 in districtItems) {
                if (district.districtID == district2.id) {
                    district2.isSelect = true
                }
            }
        }
    }

    /**
     * 数据初始化
     */
    fun initData() {
        // With no record found, the defaults below are used but are not stored until saveData.
        val records = SugarRecord.find(HealthRiskAlert::class.java, "type = ?", type)
        stationIDs = SugarRecord.find(StationID::class.java, "type = ?", type)
        districtIDs = SugarRecord.find(DistrictID::class.java, "type = ?", type)
        if (records.size == 0) {
            healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = type
            healthRiskAlert.isActivate = false
            healthRiskAlert.isActivateLowModerate = false
            healthRiskAlert.level = "1"
        } else {
            healthRiskAlert = records[0]
        }

        stationsItems = ArrayList()
        stationsItems.add(HeathRiskItem(resources.getString(R.string.all), false, -1))
        for (index in 0 until stations.stations.size) {
            if (stations.stations[index].type == AppConstant.GENERAL_STATION) {
                // size == 1 means only the "all" row has been added, so with no saved stations the
                // first GENERAL_STATION station starts selected.
                if (stationsItems.size == 1 && stationIDs.size == 0) {
                    stationsItems.add(HeathRiskItem(stations.stations[index].name, true, stations.stations[index].id))
                } else {
                    stationsItems.add(HeathRiskItem(stations.stations[index].name, false, stations.stations[index].id))
                }
            }
        }
        districtItems = ArrayList()
        districtItems.add(HeathRiskItem(resources.getString(R.string.all), false, -1))
        val districts = ArrayList<Districts?>()
        // This local name shadows the type field for the rest of this method; the queries above
        // used the field.
        val type = object : TypeToken<List<Districts>>() {}.type
        districts.addAll(Gson().fromJson(AppConstant.districtsJson, type) as ArrayList<Districts?>)
        for (district in districts) {
            for (station in district!!.districtData) {
                // As with stations, the first district of the first group starts selected when no
                // district rows are saved.
                if (districtItems.size == 1 && districtIDs.size == 0) {
                    districtItems.add(HeathRiskItem(station.districtName, true, station.id))
                } else {
                    districtItems.add(HeathRiskItem(station.districtName, false, station.id))
                }
            }
        }
        // The id of each row matches its index, and that index is what saveData stores as level.
        healthRiskItems = ArrayList()
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_M), false, 0))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_H), true, 1))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_VH), false, 2))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_S), false, 3))
    }

    /**
     * 保存数据
     */
    fun saveData() {
        Log.e("saveData", "saveData")
        // Ends up as the last selected index, or 0 if no row is selected.
        var index = 0
        for (i in 0 until healthRiskItems.size) {
            if (healthRiskItems[i].isSelect) {
                index = i
            }
        }
        healthRiskAlert.level = index.toString()
        healthRiskAlert.save()
        // All rows for type are deleted and then rewritten from the selected items of both lists,
        // whichever mode is chosen. A selected "all" row is stored with id -1.
        SugarRecord.deleteAll(StationID::class.java, "type = ?", type)
        SugarRecord.deleteAll(DistrictID::class.java, "type = ?", type)
        for (item in districtItems) {
            if (item.isSelect) {
                val districtID = DistrictID()
                districtID.districtID = item.id
                districtID.type = type
                districtID.save()
            }
        }
        for (item in stationsItems) {
            if (item.isSelect) {
                val stationID = StationID()
                stationID.stationId = item.id
                stationID.type = type
                stationID.save()
            }
        }
        finish()
    }

    /**
     * super is not called; saveData calls finish itself.
     */
    override fun onBackPressed() {
        saveData()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.switch_ringtone -> {
                healthRiskAlert.isActivate = isChecked
                if (isChecked) {
                    re_.visibility = View.VISIBLE
                } else {
                    re_.visibility = View.GONE
                }
            }
            R.id.switch_station -> {
                // Turning off needs no confirmation. The dialog's Cancel also lands here with
                // false, because setting the switch to false fires this listener again.
                if (!isChecked) {
                    healthRiskAlert.isActivateLowModerate = false
                    return
                }
                val message = resources.getString(R.string.LOWER_GENERAL_ALERT_POPUP)
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setCancelable(true)
                // Back or a tap outside turns the switch off again, as Cancel does.
                builder.setOnCancelListener { switch_station.isChecked = false }
                // Only OK sets the flag to true, so while the dialog is open the switch shows on
                // but the flag keeps its old value.
                builder.setPositiveButton(getString(R.string.OK)) { dialog: DialogInterface, id: Int ->
                    healthRiskAlert.isActivateLowModerate = true
                }
                builder.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, id: Int ->
                    switch_station.isChecked = false
                    // cancel() also runs the cancel listener, which sets the switch to false
                    // again; since its state does not change, that does not fire onCheckedChanged
                    // a second time.
                    dialog.cancel()
                }
                val alert = builder.create()
                alert.show()
            }
        }

    }

    /**
     * 初始化选择站点或地区RecyclerView
     */
    fun initStationRecy() {
        tv_type.text = resources.getString(R.string.by_station)
        // Both lists share recycler_station, and each call sets a new adapter. Selections survive
        // a switch between modes because the item lists are not rebuilt.
        initRecy(stationsItems, recycler_station, true)
    }


    fun initDistrictRecy() {
        tv_type.text = resources.getString(R.string.by_district)
        initRecy(districtItems, recycler_station, true)
    }

    /**
     * 初始化选择选项RecyclerView
     */
    fun initOptionRecy() {
        val items = ArrayList<HeathRiskItem>()
        // Row 0 is by district and row 1 is by station; the click handler below uses the same
        // positions.
        items.add(HeathRiskItem(resources.getString(R.string.by_district), healthRiskAlert.isSelectDistrict!!, 0))
        items.add(HeathRiskItem(resources.getString(R.string.by_station), !healthRiskAlert.isSelectDistrict!!, 1))
        val adapter = HealthRiskAdapter(R.layout.recy_health_risk, items, this)
        adapter.setOnItemClickListener { adapter1, view, position ->
            for (i in 0 until items.size) {
                items[i].isSelect = i == position
            }

            if (position == 1) {
                healthRiskAlert.isSelectDistrict = false
                initStationRecy()
            } else {
                healthRiskAlert.isSelectDistrict = true
                initDistrictRecy()
            }
            adapter1.notifyDataSetChanged()
            // getChildAt counts laid-out children, not adapter positions, so this picks the tapped
            // row only while both rows are laid out from child 0.
            recycler_option.postDelayed({
                recycler_option.getChildAt(position).isSelected = true
                recycler_option.getChildAt(position).requestFocus()
            }, 100)

        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycler_option.layoutManager = manager
        recycler_option.adapter = adapter
    }

    /**
     * 初始化健康风险等级RecyclerView
     */
    fun initHeathRiskRecy() {
        for (item in healthRiskItems) {
            log("  " + item.isSelect + "   " + item.text)
        }
        initRecy(healthRiskItems, recycler_health_risk, false)
    }

    /**
     * Binds heaths to recy. When isMultiSelect is false one row is selected at a time. When it is
     * true, row 0 acts as "all" and at least one row always stays selected.
     */
    private fun initRecy(heaths: ArrayList<HeathRiskItem>, recy: RecyclerView, isMultiSelect: Boolean) {
        val adapter = HealthRiskAdapter(R.layout.recy_health_risk, heaths, this)

        adapter.setOnItemClickListener { adapter1, view, position ->
            for (i in 0 until heaths.size) {
                if (isMultiSelect) {
                    // Tapping "all" selects every row; this runs once for each i, giving the same
                    // result each time.
                    if (position == 0) {
                        for (item in heaths) {
                            item.isSelect = true
                        }
                    } else if (i == position) {
                        // Leaving "all" mode: clear every row first, so the tapped row becomes the
                        // only selection.
                        if (heaths[0].isSelect) {
                            for (item in heaths) {
                                item.isSelect = false
                            }
                        }
                        var count = 0
                        for (item in heaths) {
                            if (item.isSelect) {
                                count++
                            }
                        }
                        // Tapping the only selected row does nothing, so the selection is never
                        // empty.
                        if (count == 1 && heaths[i].isSelect) {
                        } else {
                            heaths[i].isSelect = !heaths[i].isSelect
                            heaths[0].isSelect = false
                            count = 0
                            for (item in heaths) {
                                if (item.isSelect) {
                                    count++
                                }
                            }
                            // Example with 3 stations (size 4): after stations 1 and 2 are
                            // selected, tapping station 3 makes count 3 == 4 - 1, so "all" is
                            // selected as well.
                            if (count == heaths.size - 1) {
                                heaths[0].isSelect = true
                            }
                        }
                    }
                } else {
                    heaths[i].isSelect = i == position
                }
            }
            // The true payload asks the adapter for a partial rebind of every row rather than a
            // full rebind.
            adapter1.notifyItemRangeChanged(0, heaths.size, true)
            // The delay lets the range rebind finish before the accessibility event is sent from
            // the tapped row's check image, if that row is still laid out.
            recy.postDelayed({
                recy.layoutManager!!.findViewByPosition(position)?.findViewById<ImageView>(R.id.img_check)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }, 100)

        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = manager
        recy.adapter = adapter
    }

}
