/*
 * Lets the user set up the roadside-station health risk alert: whether it is on, its level, the
 * low/moderate option and which stations it covers. initView loads the alert row and saved station
 * IDs for the current type from the Sugar ORM database in initData. It then marks the two item
 * lists from that saved state and binds each list to a RecyclerView through initRecy. Switches and
 * list taps change only the in-memory healthRiskAlert and item lists. Nothing is written until
 * saveData runs from the back button or system back; it saves the alert, replaces every StationID
 * and DistrictID row for the type, and finishes.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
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
 * Acts as the checked-change listener for both switches, told apart by view id in
 * onCheckedChanged.
 */
class RoadSideSettingActivity:BaseActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * The single alert row for type, either loaded or built with defaults in initData, and
     * persisted in saveData.
     */
    private lateinit var healthRiskAlert: HealthRiskAlert
    lateinit var stationIDs: List<StationID>
    /**
     * Rows for the single-select level list; the index of the selected row is what gets stored as
     * the level.
     */
    var healthRiskItems: ArrayList<HeathRiskItem> = ArrayList<HeathRiskItem>()
    /**
     * Row 0 is the "All" entry with id -1; the other rows carry station ids, and the selected rows
     * become StationID records.
     */
    var stationsItems: ArrayList<HeathRiskItem> = ArrayList<HeathRiskItem>()
    /**
     * Parsed when the activity is constructed; initView closes the screen if this comes back null.
     */
    val stations =
        Gson()
            .fromJson(AppConstant.stationJson, StationRootBean::class.java)
    val districts =
        Gson()
            .fromJson(
                AppConstant.districtsJson,
                Array<Districts>::class.java
            )
    /**
     * Filters every query and delete by the type column and is written onto new rows, so only this
     * type's records are touched.
     */
    var type = AppConstant.ROADSIDE_STATIONS

    override fun initView() {
        setContentView(R.layout.activity_road_side_setting)
        // Returning here keeps initData from reading station data that was not loaded.
        if (stations == null) {
            finish()
            DialogUtils.showToast("獲取站點數據失敗", this)
            return
        }
        // initData must come first, because initCheckState and both recycler setups read the lists
        // and alert it creates.
        initData()
        initCheckState()
        initHeathRiskRecy()
        initStationRecy()
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.roadside)
        findViewById<ImageView>(R.id.back_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                saveData()
            }
        })
        // Listeners are attached only after initCheckState has set isChecked, so restoring saved
        // state does not fire onCheckedChanged or pop the confirmation dialog.
        findViewById<Switch>(R.id.switch_ringtone).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.switch_station).setOnCheckedChangeListener(this)

    }

    fun initCheckState() {
        // The level and station panel is shown only while the alert is active.
        if (healthRiskAlert.isActivate) findViewById<LinearLayout>(R.id.re_).visibility =
            View.VISIBLE
        if (type.equals(AppConstant.ROADSIDE_STATIONS)) findViewById<TextView>(R.id.tv_alert).text =
            resources.getString(R.string.Lower_roadside_alert) else findViewById<TextView>(R.id.tv_alert).text =
            resources.getString(R.string.Lower_general_alert)

        findViewById<Switch>(R.id.switch_ringtone).isChecked = healthRiskAlert.isActivate
        findViewById<Switch>(R.id.switch_station).isChecked = healthRiskAlert.isActivateLowModerate
        // The level string must parse as an Int; for example "2" selects row 2, and any value
        // outside 0..3 leaves every row unselected.
        for (i in healthRiskItems.indices) {
            healthRiskItems.get(i).isSelect = i == healthRiskAlert.level.toInt()
        }
        // When stations were saved, "All" starts cleared; an "All" row saved with id -1 is
        // selected again by the matching loop below.
        if (!stationIDs.isEmpty()) {
            stationsItems.get(0).isSelect = false
        }
        for (id in stationIDs) {
            for (i in stationsItems.indices) {
                if (id.stationId == stationsItems.get(i).id) {
                    stationsItems.get(i).isSelect = true
                }
            }
        }
    }

    fun initData() {
        // Both queries return only rows for this type.
        val healthRiskAlerts = SugarRecord.find(
            HealthRiskAlert::class.java,
            "type = ?",
            type
        )
        stationIDs = SugarRecord.find(
            StationID::class.java,
            "type = ?",
            type
        )
        // With no saved alert the defaults are off, low/moderate off and level "1", so the second
        // level row ends up selected.
        if (healthRiskAlerts.size == 0) {
            healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = type
            healthRiskAlert.isActivate = false
            healthRiskAlert.isActivateLowModerate = false
            healthRiskAlert.level = "1"
        } else healthRiskAlert = healthRiskAlerts.get(0)
        stationsItems = ArrayList()
        stationsItems.add(
            HeathRiskItem(
                resources.getString(
                    R.string.all
                ), false, -1
            )
        )

        for (i in 0 until stations.getStations().size) {
            val station =
                stations.getStations().get(i)
            if (station.type.equals(AppConstant.ROADSIDE_STATIONS)) {
                // Size 1 means no station has been added yet, so with nothing saved the first
                // roadside station is preselected; otherwise initCheckState marks the saved ones.
                if (stationsItems.size == 1) {
                    if (stationIDs.isEmpty()) {
                        stationsItems.add(HeathRiskItem(station.name, true, station.id))
                        continue
                    }
                }
                stationsItems.add(HeathRiskItem(station.name, false, station.id))
            }
        }
        // Row index equals the item id and the stored level: 0 to 3 run from the M label to the S
        // label.
        healthRiskItems = ArrayList()
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_M), false, 0))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_H), true, 1))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_VH), false, 2))
        healthRiskItems.add(HeathRiskItem(resources.getString(R.string.Alert_level_S), false, 3))
    }

    fun saveData() {
        // Takes the last selected index, and 0 if none is selected.
        var level = 0
        for (i in healthRiskItems.indices) {
            if (healthRiskItems.get(i).isSelect) level = i
        }
        healthRiskAlert.level = level.toString()
        // Marks this alert as chosen by station rather than by district.
        healthRiskAlert.isSelectDistrict = false
        healthRiskAlert.save()
        // Selections are replaced, not merged: all StationID and DistrictID rows for the type are
        // deleted, then one StationID is saved per selected row, including "All" as id -1.
        SugarRecord.deleteAll(
            StationID::class.java,
            "type = ?",
            type
        )
        SugarRecord.deleteAll(
            DistrictID::class.java,
            "type = ?",
            type
        )
        for (i in stationsItems.indices) {
            if (stationsItems.get(i).isSelect) {
                val stationID = StationID()
                stationID.stationId = stationsItems.get(i).id
                stationID.type = type
                stationID.save()
            }
        }
        finish()
    }

    /**
     * Back goes through saveData, whose finish() closes the screen, so leaving always saves.
     */
    override fun onBackPressed() {
        saveData()
    }

    public override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when (buttonView!!.getId()) {
            R.id.switch_ringtone -> {
                // Only the in-memory alert changes here; it is persisted when the screen is left.
                healthRiskAlert.isActivate = isChecked
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.re_).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.re_).visibility =
                        View.GONE
                }
            }
            // Turning the switch on asks for confirmation, and the flag becomes true only on OK.
            R.id.switch_station -> if (isChecked) {
                val message = resources.getString(R.string.LOWER_ROADSIDE_ALERT_POPUP)
                val builder =
                    android.app.AlertDialog.Builder(this)
                builder.setMessage(message).setCancelable(true)
                // Back or a tap outside turns the switch off again, as Cancel does.
                builder.setOnCancelListener { findViewById<Switch>(R.id.switch_station).isChecked = false }
                builder.setPositiveButton(getString(R.string.OK),
                    object : android.content.DialogInterface.OnClickListener {
                        override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
                            healthRiskAlert.isActivateLowModerate = true
                        }

                    })
                builder.setNegativeButton(getString(R.string.cancel),
                    object : android.content.DialogInterface.OnClickListener {
                        override fun onClick(dialog: android.content.DialogInterface, id: Int) {
                            // Turning the switch off re-enters onCheckedChanged with false, which
                            // clears the flag.
                            findViewById<Switch>(R.id.switch_station).isChecked = false
                            dialog.cancel()
                        }
                    })
                val alert = builder.create()
                alert.show()
            } else {
                // Also reached when Cancel or a dismiss turns the switch back off.
                healthRiskAlert.isActivateLowModerate = false
            }
            else -> {
            }
        }
    }

    /**
     * The station list is multi-select, with row 0 as "All".
     */
    fun initStationRecy(){
        findViewById<TextView>(R.id.tv_type).text = resources.getString(R.string.by_station)
        val recycler_station = findViewById<RecyclerView>(R.id.recycler_station)
        initRecy(
            stationsItems,
            recycler_station,
            true
        )
    }
    /**
     * The level list is single-select.
     */
    fun initHeathRiskRecy(){
        val recycler_health_risk = findViewById<RecyclerView>(R.id.recycler_health_risk)
        initRecy(
            healthRiskItems,
            recycler_health_risk,
            false
        )
    }
    /**
     * With isMultiSelect, several rows may be selected and row 0 means "All". Otherwise exactly
     * the tapped row is selected.
     */
    private fun initRecy(
        heaths: ArrayList<HeathRiskItem>,
        recy: RecyclerView,
        isMultiSelect: Boolean
    ) {
        // The adapter holds the same list object, so selection changes here are what saveData
        // later reads.
        val adapter =
            HealthRiskAdapter(R.layout.recy_health_risk, heaths, this)
        adapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                // In multi-select mode only i == position does work, and every other index
                // continues.
                for (i in heaths.indices) {
                    if (isMultiSelect) { //证明是多选
                        // Tapping "All" selects every row, and tapping it again leaves them all
                        // selected.
                        if (position == 0) {
                            for (it in heaths) {
                                it.isSelect = true
                            }
                        } else {
                            if (i == position) {
                                //先去掉 all选择
                                if (heaths[0].isSelect) {
                                    // While "All" is selected, tapping a station clears
                                    // everything, so that station becomes the only choice; with
                                    // everything selected, tapping row 2 leaves only row 2.
                                    for (it in heaths) {
                                        it.isSelect = false
                                    }
                                }
                                // If the tapped row is the only one selected, nothing changes, so
                                // at least one row always stays selected.
                                var count = 0
                                for (it in heaths) {
                                    if (it.isSelect) count += 1
                                }
                                //这里代表只选择了本身 不需要变化
                                if (count != 1 || !heaths[i].isSelect) {
                                    heaths[i].isSelect = !heaths[i].isSelect
                                    heaths[0].isSelect=false
                                } else continue

                                count = 0
                                for (it in heaths) {
                                    if (it.isSelect) count += 1
                                }
                                // Selecting every station also selects "All"; with 4 stations the
                                // list size is 5, and a count of 4 sets row 0.
                                if (count == heaths.size - 1) heaths[0].isSelect = true
                            } else continue
                        }
                    } else heaths[i].isSelect = (i == position)
                }
                // Refreshes every row, since one tap can change many selections.
                adapter.notifyItemRangeChanged(0, heaths.size, true)
                // After a 100 ms delay the tapped row's check icon sends a selected event for
                // accessibility services; an off-screen row yields null and is skipped.
                recy.postDelayed({
                recy.layoutManager!!.findViewByPosition(position)?.findViewById<ImageView>(R.id.img_check)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                },100)
            }
        })
        val manager =
            LinearLayoutManager(this)
        manager.orientation =
            RecyclerView.VERTICAL
        recy.layoutManager = manager
        recy.adapter = adapter
    }
}
