/*
 * Backs the settings screen: it shows whether forecast, general and roadside alerts are on, lets
 * the user pick a language and a font scale, resets all stored alert data, and uploads the
 * settings as JSON. Alert state lives in SugarRecord tables (HealthRiskAlert, StationID,
 * DistrictID, ForecastSetting), and the sound and vibration flags live in shared preferences
 * through DataHelper. changeHint reads both on every resume to refresh the labels. onCreateView
 * and reset each make sure one HealthRiskAlert row exists per station type before anything reads
 * them. saveData turns the stored rows into a SettingBean, posts it through Retrofit, and opens
 * MainActivity on success.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.orm.SugarRecord

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.SettingBean
import hk.gov.tortetec.aqhi.bean.db.DistrictID
import hk.gov.tortetec.aqhi.bean.db.Forecast
import hk.gov.tortetec.aqhi.bean.db.ForecastSetting
import hk.gov.tortetec.aqhi.bean.db.HealthRiskAlert
import hk.gov.tortetec.aqhi.bean.db.StationID
import hk.gov.tortetec.aqhi.model.server.ApiDataHelp
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager
import hk.gov.tortetec.aqhi.ui.activity.ForecastActivity
import hk.gov.tortetec.aqhi.ui.activity.GeneralSettingActivity
import hk.gov.tortetec.aqhi.ui.activity.RoadSideSettingActivity
import hk.gov.tortetec.aqhi.utils.AppHelper
import hk.gov.tortetec.aqhi.utils.DataHelper
import hk.gov.tortetec.aqhi.utils.DialogUtils

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment hosted in MainActivity, since setToolBarWidget casts its activity to it. It is its own
 * click listener and seek bar listener, and onClick dispatches on the view id.
 */
@Suppress("UNCHECKED_CAST")
class SettingFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Views bound in onCreateView; reading any of these lateinit fields before then throws. The
     * three labels show on, off or a selection count, and the two switches mirror the stored sound
     * and vibration flags.
     */
    lateinit var tv_forecast_off: TextView
    lateinit var tv_general_off: TextView
    lateinit var tv_road_off: TextView
    lateinit var switch_ringtone: Switch
    lateinit var switch_vibration: Switch

    /**
     * Binds the views and fills the language label and font controls. It then creates a default
     * inactive HealthRiskAlert for the general and the roadside type when none exists, so that
     * later lookups by type find a row.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_setting, container, false)
        tv_road_off = view.findViewById<TextView>(R.id.tv_road_off)
        tv_general_off = view.findViewById<TextView>(R.id.tv_general_off)
        tv_forecast_off = view.findViewById<TextView>(R.id.tv_forecast_off)
        switch_ringtone = view.findViewById<Switch>(R.id.switch_ringtone)
        switch_vibration = view.findViewById<Switch>(R.id.switch_vibration)
        view.findViewById<View>(R.id.tv_reset).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_save).setOnClickListener(this)
        view.findViewById<View>(R.id.re_general).setOnClickListener(this)
        view.findViewById<View>(R.id.re_roadside).setOnClickListener(this)
        view.findViewById<View>(R.id.re_forecast).setOnClickListener(this)
        //语言选择
        view.findViewById<View>(R.id.re_language).setOnClickListener { this@SettingFragment.showLanguageChoiceDialog() }
        // The stored abbreviation is mapped to its display name; any other value is shown
        // unchanged.
        var lan = AppHelper.getAppLanguageAbbr(activity)
        when (lan) {
            "en" -> lan = "English"
            "tc" -> lan = "繁體中文"
            "sc" -> lan = "简体中文"
        }
        view.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)
        val scale = AppHelper.getAppFontScale(activity)
        view.findViewById<TextView>(R.id.tva).setTextSize((17 * 0.8).toFloat())
        view.findViewById<TextView>(R.id.tva2).setTextSize((17 * 1.4).toFloat())
        // Inverse of the mapping in onProgressChanged: a scale of 1.0 gives (1.0 - 0.8) / 0.4 * 10
        // = 5, and a scale of 0.8 gives 0.
        view.findViewById<SeekBar>(R.id.seekbar).progress = Math.round(((scale - 0.8) / 0.4 * 10)).toInt()
        view.findViewById<TextView>(R.id.tv_lan).text = lan
        // Both lookups run before any insert, so each type gets at most one default row here.
        val hasGeneralStation = SugarRecord.find(HealthRiskAlert::class.java, "type = ?",AppConstant.GENERAL_STATION)
        val hasRoadsideStation = SugarRecord.find(HealthRiskAlert::class.java, "type = ?",AppConstant.ROADSIDE_STATIONS)
        if (hasGeneralStation.size==0){
            val healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = AppConstant.GENERAL_STATION
            healthRiskAlert.isActivate = false
            healthRiskAlert.save()
        }
        if (hasRoadsideStation.size==0){
            val healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = AppConstant.ROADSIDE_STATIONS
            healthRiskAlert.isActivate = false
            healthRiskAlert.save()
        }
        setToolBarWidget()
        return view
    }

    /**
     * When the fragment is shown again after being hidden, it re-claims the shared toolbar and the
     * nav bar position, which another fragment may have changed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            setToolBarWidget()
        }
    }

    /**
     * Writes into MainActivity's own toolbar views and posts a CHANGE_NAVBAR_POSITION event with
     * the SETTINGS position as its path, for any EventBus subscriber to act on.
     */
    override fun setToolBarWidget() {
        val main = activity as MainActivity
        main.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        main.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        main.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.settings)
        val messageEvent = MessageEvent(AppConstant.CHANGE_NAVBAR_POSITION)
        messageEvent.path = AppConstant.SETTINGS.toString()
        EventBus.getDefault().post(messageEvent)
    }

    /**
     * Refreshes the three labels and the two switches from storage. It runs from onResume, so
     * values set in the forecast, general and roadside activities show when the user returns.
     */
    private fun changeHint() {
        val forecastSettings = SugarRecord.listAll(ForecastSetting::class.java)
        var forecastActivated = resources.getString(R.string.off)
        // Only the first ForecastSetting row is read; with no rows the label stays off.
        if (forecastSettings.size>0){
            if (forecastSettings[0].isActivate){
                forecastActivated = resources.getString(R.string.on)
            }
        }
        tv_forecast_off.text = forecastActivated
        val isSoundActivate = DataHelper.getBooleanSF(activity!!, "isActivateSound")
        val isVibration = DataHelper.getBooleanSF(activity!!, "isActivateVibration")
        // Switches are only turned on here; a stored false leaves each switch as it is.
        if (isSoundActivate){
            switch_ringtone.isChecked = true
        }
        if (isVibration){
            switch_vibration.isChecked = true
        }
        // For each station type, an active alert shows a count of selected districts or stations,
        // depending on isSelectDistrict. An absent or inactive alert shows off.
        for (s in listOf(AppConstant.ROADSIDE_STATIONS,AppConstant.GENERAL_STATION)) {
            val hasStation = SugarRecord.find(HealthRiskAlert::class.java, "type = ?",s)
            if (hasStation.size!=0 &&hasStation[0].isActivate) {
                // The all text stays when no ids are stored or when the first id is -1. For
                // example, three DistrictID rows whose first id is 7 give 3 plus the plural
                // District text, and a single row gives 1 plus the singular text.
                var selectedText = resources.getString(R.string.all)
                // Requires isSelectDistrict to be set on the stored row; a null value throws here.
                if (hasStation[0].isSelectDistrict!!){
                    val districtID = SugarRecord.find(DistrictID::class.java, "type = ?",s)
                    if (districtID.size>0){
                        if (districtID[0].districtID != -1){
                            selectedText = if (districtID.size==1){
                                districtID.size.toString() + " " + resources.getString(R.string.District_selected)
                            }else {
                                districtID.size.toString() + " " + resources.getString(R.string.Districts_selected)
                            }
                        }
                    }
                }else {
                    val stationID = SugarRecord.find(StationID::class.java, "type = ?",s)
                    if (stationID.size>0){
                        if (stationID[0].stationId != -1){
                            selectedText = if (stationID.size==1){
                                stationID.size.toString() + " " + resources.getString(R.string.Station_selected)
                            }else {
                                stationID.size.toString() + " " + resources.getString(R.string.Stations_selected)
                            }
                        }
                    }
                }
                if (s == AppConstant.ROADSIDE_STATIONS){
                    tv_road_off.text = selectedText

                }else {
                    tv_general_off.text = selectedText
                }

            }else {
                if (s == AppConstant.ROADSIDE_STATIONS){
                    tv_road_off.text = resources.getString(R.string.off)
                }else {
                    tv_general_off.text = resources.getString(R.string.off)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        changeHint()
    }


    /**
     * Preselects the current language in a single-choice dialog. OK stores the chosen code,
     * reloads data through ApiDataHelp.initData, and on success restarts MainActivity so the new
     * language takes effect.
     */
    @Suppress("UNUSED_VARIABLE")
    private fun showLanguageChoiceDialog() {
        val mSelectedLan = AppHelper.getAppLanguage(activity)
        val initDialogIndex = when(mSelectedLan){
            "zh_TW" -> 1
            "zh_CN" -> 2
            else -> 0
        }
        val modeCur = AppHelper.getAppLanguage(activity)
        // cur holds the pending choice. It starts at the current language, each tap in the list
        // overwrites it, and only the OK button reads it.
        var cur = when(modeCur){
            "en" -> 0
            "zh_TW" -> 1
            "zh_CN" -> 2
            else -> 0
        }
        val languages = arrayOf<CharSequence>("English","繁體中文","简体中文")
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(resources.getString(R.string.Please_select_language))
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialogInterface, i -> dialogInterface.dismiss() }
        builder.setSingleChoiceItems(languages, initDialogIndex) { dialogInterface, i -> cur = i }
        builder.setPositiveButton(resources.getString(R.string.OK)) { dialogInterface, i ->
            val mode = when(cur){
                0 -> "en"
                1 -> "zh_TW"
                2 -> "zh_CN"
                else -> "zh_CN"
            }
            // The language is stored before the reload, so it stays stored even if initData fails
            // and only the toast is shown.
            AppHelper.putAppLanguage(activity!!, mode)
            ApiDataHelp.initData(activity!!,object :MCallback{
                override fun success(response: String) {
                    val intent = Intent(activity!!, MainActivity::class.java)
                    // The activity is finished and a fresh MainActivity is started, so the screens
                    // are built again in the stored language.
                    activity!!.finish()
                    startActivity(intent)
                }

                override fun fail(e: String) {
                    Toast.makeText(activity,getString(R.string.refresh_fail),Toast.LENGTH_LONG).show()
                }

            })
        }
        builder.show()
    }

    /**
     * Reset needs confirmation in a dialog, save uploads at once, and the three rows each open
     * their own setting activity.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tv_reset ->{
                val builder = android.app.AlertDialog.Builder(activity!!)
                builder.setTitle(R.string.reset)
                builder.setMessage(R.string.reset_warning)
                builder.setPositiveButton(R.string.reset) { dialog, which ->
                    this@SettingFragment.reset()
                }
                // A null listener makes cancel just close the dialog.
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            R.id.tv_save ->
                saveData()
            R.id.re_general ->
                startActivity(Intent(activity!!, GeneralSettingActivity::class.java))
            R.id.re_roadside ->
                startActivity(Intent(activity!!, RoadSideSettingActivity::class.java))
            R.id.re_forecast ->
                startActivity(Intent(activity!!, ForecastActivity::class.java))
        }

    }

    /**
     * Clears every alert, station, district and forecast table and both sound flags, then brings
     * the screen to its defaults: font scale 1, all labels off and both switches cleared. No
     * request is sent, so the server copy only changes on the next save.
     */
    fun reset() {
        SugarRecord.deleteAll(HealthRiskAlert::class.java)
        SugarRecord.deleteAll(StationID::class.java)
        SugarRecord.deleteAll(DistrictID::class.java)
        SugarRecord.deleteAll(Forecast::class.java)
        SugarRecord.deleteAll(ForecastSetting::class.java)
        DataHelper.putBooleanSF(activity!!, "isActivateSound", false)
        DataHelper.putBooleanSF(activity!!, "isActivateVibration", false)
        // Progress 5 matches a scale of 1.0, since (1.0 - 0.8) / 0.4 * 10 = 5. Setting progress
        // from code calls onProgressChanged with fromUser false, so the scale is stored separately
        // below.
        val seekBar: SeekBar = view!!.findViewById(R.id.seekbar)
        seekBar.progress = Math.round((1.0 - 0.8) / 0.4 * 10).toInt()
        // After deleteAll both lookups are empty, so both default inactive rows are always
        // recreated here, as in onCreateView.
        val hasGeneralStation = SugarRecord.find(HealthRiskAlert::class.java, "type = ?",AppConstant.GENERAL_STATION)
        val hasRoadsideStation = SugarRecord.find(HealthRiskAlert::class.java, "type = ?",AppConstant.ROADSIDE_STATIONS)
        if (hasGeneralStation.size==0){
            val healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = AppConstant.GENERAL_STATION
            healthRiskAlert.isActivate = false
            healthRiskAlert.save()
        }
        if (hasRoadsideStation.size==0){
            val healthRiskAlert = HealthRiskAlert()
            healthRiskAlert.type = AppConstant.ROADSIDE_STATIONS
            healthRiskAlert.isActivate = false
            healthRiskAlert.save()
        }
        AppHelper.putAppFontScale(activity!!,1f)
        changePageTextSize(activity!!)
        tv_general_off.text = resources.getString(R.string.off)
        tv_road_off.text = resources.getString(R.string.off)
        tv_forecast_off.text = resources.getString(R.string.off)
        switch_ringtone.isChecked = false
        switch_vibration.isChecked = false
    }

    /**
     * Only user drags change the scale. Progress maps linearly onto it: 0 gives 0.8, 5 gives 1.0
     * and 10 gives 1.2. The value is stored and the whole page is resized immediately.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser){
            val scale = (progress.toFloat() / 10 * 0.4f) + 0.8f
            AppHelper.putAppFontScale(activity!!,scale)
            changePageTextSize(activity!!)
        }
    }

    /**
     * 更改界面文字大小
     */
    private fun changePageTextSize(act: Activity) {
        // Walks every view under the activity's decor view, including the host's toolbar. Each
        // matched view gets a size of 16 sp times the stored scale, for example 16 * 1.2 = 19.2 at
        // scale 1.2.
        val window = act.window
        val rootView = window.decorView
        val views = getAllChildViews(rootView)
        for (view in views) {
            // The catch also skips a matched view that is not a TextView or Switch, since the cast
            // then throws. A tv_ match skips the switch_ check through continue.
            try {
                // A view id of View.NO_ID means the view has no id. Ids that are not resource
                // entries make getResourceEntryName throw, and the catch below skips those views.
                // Views are matched by "tv_" or "switch_" in their entry name.
                if (view.id!=View.NO_ID && view.id !=1){
                    if (resources.getResourceEntryName(view.id).contains("tv_")){
                        (view as TextView).textSize = 16f *  AppHelper.getAppFontScale(activity!!)
                        continue
                    }
                }
                if (view.id!=View.NO_ID && view.id !=1) {
                    if (resources.getResourceEntryName(view.id).contains("switch_")) {
                        (view as Switch).textSize = 16f * AppHelper.getAppFontScale(activity!!)
                    }
                }
            }catch (e:Exception){

            }
        }
    }

    /**
     * Collects descendants depth first: each child is added before its own children, and the root
     * itself is not included. A view that is not a ViewGroup yields an empty list.
     */
    private fun getAllChildViews(view: View): List<View> {
        val allchildren = ArrayList<View>()
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val ch = view.getChildAt(i)
                allchildren.add(ch)
                allchildren.addAll(getAllChildViews(ch))
            }
        }
        return allchildren
    }

    /**
     * Drag start and end need no action; the scale is applied on each progress change.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Builds a SettingBean from all stored alerts, the first forecast setting or an empty one, the
     * switch states and the language, and posts it as JSON. The alerts are changed in memory only,
     * and none is saved back.
     */
    fun saveData() {
        val hasAlert = SugarRecord.listAll(HealthRiskAlert::class.java)
        for (healthRiskAlert in hasAlert) {
            // Numeric level codes become the named constants; any other value is kept.
            when (healthRiskAlert.level) {
                "0" -> healthRiskAlert.level = AppConstant.MODERATE
                "1" -> healthRiskAlert.level = AppConstant.HIGH
                "2" -> healthRiskAlert.level = AppConstant.VERYHIGH
                "3" -> healthRiskAlert.level = AppConstant.SERIOUS
            }
            // Only the list for the active mode is filled, and -1 entries are left out; for
            // example, stored ids 3, -1 and 8 are sent as "3" and "8".
            if (healthRiskAlert.isSelectDistrict!!){
                val districtIdList = SugarRecord.find(DistrictID::class.java, "type = ?", healthRiskAlert.type)
                val districtID = ArrayList<String>()
                for (id in districtIdList)
                    if (id.districtID != -1)
                        districtID.add(id.districtID.toString())
                healthRiskAlert.districtID = districtID
            }else {
                val stationIDList = SugarRecord.find(StationID::class.java, "type = ?", healthRiskAlert.type)
                val stationID = ArrayList<String>()
                for (id in stationIDList)
                    if (id.stationId != -1)
                        stationID.add(id.stationId.toString())
                healthRiskAlert.stationID = stationID
            }
            // Cleared before serializing so that Gson, which skips null fields by default, leaves
            // it out of the JSON.
            healthRiskAlert.isSelectDistrict = null
        }
        val forecastSetting = SugarRecord.listAll(ForecastSetting::class.java)
        val settingBean = SettingBean()
        val ver = AppHelper.getInstance().getVersionName(activity)
        settingBean.ver = ver
        settingBean.healthRiskAlert = hasAlert
        if (forecastSetting.size != 0)
            settingBean.forecast = forecastSetting[0]
        else
            settingBean.forecast = ForecastSetting()
        settingBean.isActivateSound = switch_ringtone.isChecked
        settingBean.isActivateVibration = switch_vibration.isChecked
        settingBean.language = AppHelper.getAppLanguageAbbr(activity!!)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(settingBean)
        )
        // The switch states are stored locally before the request, so they persist even when the
        // upload fails.
        DataHelper.putBooleanSF(activity!!, "isActivateSound", switch_ringtone.isChecked)
        DataHelper.putBooleanSF(activity!!, "isActivateVibration", switch_vibration.isChecked)
        // The Updating dialog stays open until one of the callbacks dismisses it.
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setMessage(resources.getString(R.string.Updating))
        val dialog = builder.create()
        dialog.show()
        val service = RetrofitServiceManager.get().create(ApiService::class.java)
        service.changeSettings(requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // dialog.dismiss runs first. If the fragment is detached, activity is null, so
                // activity!! then throws and the catch skips the toast.
                try {
                    dialog.dismiss()
                    DialogUtils.showToast("Network Error", activity!!)
                } catch (e: Exception) {

                }

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An error status is reported as a failure; the settings were not saved.
                if (!response.isSuccessful) return onFailure(call, Exception(response.code().toString()))
                // This is the same guard against a detached fragment.
                try {
                    dialog.dismiss()
                    DialogUtils.showToast(activity!!.resources.getString(R.string.save_success), activity!!)
                    // On success the user is sent to a new MainActivity; this fragment's activity
                    // is not finished here.
                    startActivity(Intent(activity!!, MainActivity::class.java))
                } catch (e: Exception) {

                }

            }

        })
    }

}
