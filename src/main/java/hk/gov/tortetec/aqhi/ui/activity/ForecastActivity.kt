/*
 * Lets the user set forecast alerts: whether they are on, which station type triggers them
 * (general, roadside or both) and which health-risk level. initData loads the first stored
 * ForecastSetting, or a new one, and builds the two option lists. checkSelect syncs the switch,
 * the level panel and the selected level from that setting, and initRecy binds each list to a
 * RecyclerView. The switch writes isActivate directly. saveData, reached from the back button and
 * onBackPressed, maps the selections back to type and level, saves and finishes.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orm.SugarRecord

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.adapter.HealthRiskAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseActivity
import hk.gov.tortetec.aqhi.bean.HeathRiskItem
import hk.gov.tortetec.aqhi.bean.db.ForecastSetting
import hk.gov.tortetec.aqhi.utils.DataHelper

import java.util.ArrayList

class ForecastActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Levels in fixed order M, H, VH, S; checkSelect and saveData map each position to and from
     * the level constants.
     */
    private var healthRiskItems = ArrayList<HeathRiskItem>()
    /**
     * Index 0 is general and index 1 is roadside; saveData reads them by these positions.
     */
    private val option = ArrayList<HeathRiskItem>()
    /**
     * Assigned in initData before any other use; it is the single row this screen edits.
     */
    private lateinit var forecastSetting: ForecastSetting

    override fun initView() {
        setContentView(R.layout.activity_forecast)
        // Order matters: initData creates forecastSetting and the lists, and checkSelect uses both
        // before the adapters are built.
        initData()
        checkSelect()
        // The station list allows several choices; the level list allows exactly one.
        initRecy(option, findViewById(R.id.recycler_option), true)
        initRecy(healthRiskItems, findViewById(R.id.recycler_health_risk), false)
        findViewById<Switch>(R.id.switch_ringtone).setOnCheckedChangeListener(this)
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            saveData()
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked)
            // The level panel is shown only while alerts are on.
            findViewById<LinearLayout>(R.id.re_).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.re_).visibility = View.GONE
        // Only the in-memory setting changes here; it is written when saveData runs.
        forecastSetting.isActivate = isChecked

    }

    private fun checkSelect() {
        // This runs before initView registers the listener, so setting isChecked here does not
        // trigger onCheckedChanged.
        findViewById<Switch>(R.id.switch_ringtone).isChecked = forecastSetting.isActivate
        if (forecastSetting.isActivate)
            findViewById<LinearLayout>(R.id.re_).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.re_).visibility = View.GONE
        // An unknown or empty level falls back to index 0, moderate.
        val index = when (forecastSetting.level) {
            AppConstant.MODERATE -> 0
            AppConstant.HIGH -> 1
            AppConstant.VERYHIGH -> 2
            AppConstant.SERIOUS -> 3
            else -> {
                0
            }
        }
        // Exactly one level ends up selected, replacing the default H chosen in initData.
        for (i in healthRiskItems.indices) {
            healthRiskItems[i].isSelect = i == index
        }
    }


    private fun saveData() {
        // Only general gives GENERAL_STATION, only roadside gives ROADSIDE_STATIONS, both give
        // GENERAL_ROADSIDE. The roadside default would cover neither, which the multi-select click
        // handler prevents.
        var type = AppConstant.ROADSIDE_STATIONS
        val general = option.get(0).isSelect
        val road = option.get(1).isSelect
        if (general) type = AppConstant.GENERAL_STATION
        if (road) type = AppConstant.ROADSIDE_STATIONS
        if (general && road) type = AppConstant.GENERAL_ROADSIDE
        forecastSetting.type = type

        // The first selected level wins; if none is selected the stored level is left unchanged.
        for (i in healthRiskItems.indices) {
            if (healthRiskItems[i].isSelect) {
                forecastSetting.level = when (i) {
                    0 -> AppConstant.MODERATE
                    1 -> AppConstant.HIGH
                    2 -> AppConstant.VERYHIGH
                    3 -> AppConstant.SERIOUS
                    else -> ""
                }
                break
            }
        }
        // Writes the setting through Sugar ORM before the screen closes.
        forecastSetting.save()
        finish()
    }

    /**
     * super is not called; saveData finishes the activity itself after saving.
     */
    override fun onBackPressed() {
        saveData()
    }

    private fun initData() {
        //HeathRiskItems
        healthRiskItems = ArrayList()
        // The third argument is the item's position; the selected flags here are defaults that
        // checkSelect overwrites.
        healthRiskItems.add(
            HeathRiskItem(resources.getString(R.string.Alert_level_M), false, 0)
        )
        healthRiskItems.add(
            HeathRiskItem(resources.getString(R.string.Alert_level_H), true, 1)
        )
        healthRiskItems.add(
            HeathRiskItem(resources.getString(R.string.Alert_level_VH), false, 2)
        )
        healthRiskItems.add(
            HeathRiskItem(resources.getString(R.string.Alert_level_S), false, 3)
        )
        DataHelper.getIntegerSF(this, "Option")
        var general = HeathRiskItem(resources.getString(R.string.general), true, 0)
        var road = HeathRiskItem(resources.getString(R.string.roadside), false, 0)
        // Only the first stored row is used; with none, a new unsaved setting is created.
        val list = SugarRecord.listAll(ForecastSetting::class.java)
        forecastSetting = if (list.isNotEmpty()) list.get(0)
        else ForecastSetting()

        // Any type other than the two single-station constants, including the combined one,
        // selects both options.
        if (forecastSetting.type == AppConstant.GENERAL_STATION) {
            general.isSelect = true
            road.isSelect = false
        } else if (forecastSetting.type == AppConstant.ROADSIDE_STATIONS) {
            road.isSelect = true
            general.isSelect = false
        } else {
            road.isSelect = true
            general.isSelect = true
        }
        // Adding general then road fixes the indexes 0 and 1 that saveData relies on.
        option.add(general)
        option.add(road)
    }

    /**
     * isMultiSelect true makes the list multi-select with at least one item kept selected; false
     * makes it single-select.
     */
    private fun initRecy(heaths: ArrayList<HeathRiskItem>, recy: RecyclerView, isMultiSelect: Boolean) {
        val adapter = HealthRiskAdapter(R.layout.recy_health_risk, heaths, this)
        // The handler changes the shared list in place, so saveData sees the choices without
        // asking the adapter.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            for (i in heaths.indices) {
                if (isMultiSelect) {
                    if (i == position) {
                        // Counting is done only at the clicked position; this branch indexes 0 and
                        // 1 directly, so it assumes a two-item list.
                        var selectCount = 0
                        for (bean in heaths) {
                            if (bean.isSelect) {
                                selectCount++
                            }
                        }
                        // At least one option must stay selected
                        if (selectCount == 1) {
                            // Clicking the only selected item moves the selection to the other
                            // one. For example, with only general selected, clicking general
                            // leaves only roadside selected.
                            if (heaths[i].isSelect) {
                                heaths[0].isSelect = false
                                heaths[1].isSelect = false
                                if (i == 0) heaths[1].isSelect = true else heaths[0].isSelect = true
                            } else {
                                heaths[i].isSelect = true
                            }
                        } else {
                            // With both selected, the click clears the clicked item and leaves one
                            // selected.
                            heaths[i].isSelect = !heaths[i].isSelect
                        }
                    }
                } else {
                    heaths[i].isSelect = i == position
                }
            }
            // Rebinds every row with a payload so all check images reflect the new flags.
            adapter.notifyItemRangeChanged(0, heaths.size, true)
            // The delay lets the rebind settle before announcing the selection. getChildAt counts
            // visible children, so it matches position only while the list is not scrolled.
            recy.postDelayed({
                recy.getChildAt(position).findViewById<ImageView>(R.id.img_check)
                    .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }, 100)
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = layoutManager
        recy.adapter = adapter
    }
}
