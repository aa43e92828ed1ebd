/*
 * Tests of the settings screen, opened as side menu row 5, and of AppHelper's stored language and
 * font scale. Health risk alerts go into the Sugar ORM tables before launch through alert, so the
 * screen starts from that state. Saving posts a JSON body that the server records under settings
 * and then shows a dialog. Resetting clears the stored choices only after the positive button.
 */
package hk.gov.tortetec.aqhi

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orm.SugarRecord
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.db.DistrictID
import hk.gov.tortetec.aqhi.bean.db.ForecastSetting
import hk.gov.tortetec.aqhi.bean.db.HealthRiskAlert
import hk.gov.tortetec.aqhi.bean.db.StationID
import hk.gov.tortetec.aqhi.utils.AppHelper
import hk.gov.tortetec.aqhi.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

class SettingsTest : AppTest() {

    private fun openSettings(): MainActivity {
        val main = launchMain()
        main.findViewById<View>(R.id.img_menu).performClick()
        idle()
        main.findViewById<RecyclerView>(R.id.listview_side).findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // idleFor advances the clock 200 ms, so work posted with a delay also runs before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return main
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun alert(type: String, district: Boolean, vararg ids: Int) {
        // Each alert is saved active at level 2. isSelectDistrict decides whether its ids go into
        // DistrictID or StationID rows tagged with the same type.
        HealthRiskAlert().apply { this.type = type; isActivate = true; level = "2"; isSelectDistrict = district }.save()
        for (id in ids) {
            if (district) DistrictID().apply { districtID = id; this.type = type }.save()
            else StationID().apply { stationId = id; this.type = type }.save()
        }
    }

    @Test
    fun savePutsSwitchesAndAlertsThenShowsSaved() {
        alert(AppConstant.GENERAL_STATION, true, 1, 4)
        // The roadside ids include -1, which the saved request leaves out, so only 4 and 5 are
        // sent.
        alert(AppConstant.ROADSIDE_STATIONS, false, -1, 4, 5)
        val main = openSettings()
        // One click turns the ringtone switch on, which is sent as isActivateSound; vibration
        // stays off.
        main.findViewById<Switch>(R.id.switch_ringtone).performClick()
        main.findViewById<View>(R.id.tv_save).performClick()
        // Saving is asynchronous, and the success dialog's message shows that the request has been
        // answered.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message } == main.getString(R.string.save_success) }
        val json = Gson().fromJson(server.received("settings").last(), JsonObject::class.java)
        assertTrue(json["isActivateSound"].asBoolean)
        assertFalse(json["isActivateVibration"].asBoolean)
        // the unset language is sent as "sc", as the screens are in simplified Chinese
        assertEquals("sc", json["language"].asString)
        val alerts = json["healthRiskAlert"].asJsonArray.map { it.asJsonObject }.associateBy { it["type"].asString }
        val general = alerts.getValue(AppConstant.GENERAL_STATION)
        // The stored level "2" is sent as AppConstant.VERYHIGH.
        assertEquals(AppConstant.VERYHIGH, general["level"].asString)
        // Ids go out as a JSON array of strings, so 1 and 4 become ["1","4"].
        assertEquals("[\"1\",\"4\"]", general["districtID"].toString())
        assertEquals("[\"4\",\"5\"]", alerts.getValue(AppConstant.ROADSIDE_STATIONS)["stationID"].toString())
        // After a save, MainActivity is started again and the sound choice is kept in shared
        // preferences.
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(DataHelper.getBooleanSF(main, "isActivateSound"))
    }

    @Test
    fun saveReportsAServerErrorAndSendsEachAlertsOwnDistricts() {
        alert(AppConstant.GENERAL_STATION, true, 1)
        alert(AppConstant.ROADSIDE_STATIONS, true, 2, 3)
        val main = openSettings()
        val save = main.findViewById<View>(R.id.tv_save)
        // The next settings request answers 500, so the first save shows Network Error and starts
        // no activity. The second save is answered normally.
        server.answerNext("settings", 500, "{}")
        save.performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message } == "Network Error" }
        assertNull(shadowOf(main).nextStartedActivity)
        save.performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message } == main.getString(R.string.save_success) }
        val alerts = Gson().fromJson(server.received("settings").last(), JsonObject::class.java)["healthRiskAlert"].asJsonArray.map { it.asJsonObject }
        // Each alert sends only the districts saved under its own type: 1 for general, 2 and 3 for
        // roadside.
        assertEquals(listOf("[\"1\"]", "[\"2\",\"3\"]"), alerts.map { it["districtID"].toString() })
    }

    @Test
    fun languageChoiceRestartsMainInThatLanguage() {
        val main = openSettings()
        // No language is stored yet, so the screen is in simplified Chinese.
        assertEquals("设置", text(main, R.id.tv_title))
        main.findViewById<View>(R.id.re_language).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        // Row 0 of the language list is English. The positive button applies it, which finishes
        // MainActivity and starts it again.
        shadowOf(dialog.listView).performItemClick(0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }
        // The new MainActivity is launched from the intent the finishing one started.
        val again = launch(MainActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("Station Map", text(again, R.id.tv_title))
        val menu = again.findViewById<RecyclerView>(R.id.listview_side)
        again.findViewById<View>(R.id.img_menu).performClick()
        idle()
        // Menu rows are bound only after the drawer opens, so the lookup comes after the click and
        // the idle.
        assertEquals("Settings", menu.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.tv_side_item).text)
        assertEquals("en", AppHelper.getAppLanguageAbbr(again))
    }

    @Test
    fun fontSliderStoresTheScaleAndResizesText() {
        val main = openSettings()
        val seek = main.findViewById<SeekBar>(R.id.seekbar)
        val label = main.findViewById<TextView>(R.id.tv_lan)
        // The slider starts at 5. A touch down and up at the far right end moves it to 10, which
        // stores a font scale of 1.2.
        assertEquals(5, seek.progress)
        val before = label.textSize
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            seek.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, seek.width - 1f, seek.height / 2f, 0))
        }
        assertEquals(10, seek.progress)
        assertEquals(1.2f, AppHelper.getAppFontScale(main), 0.001f)
        assertTrue(label.textSize > before * 1.15f)
    }

    @Test
    fun resetOnlyAfterConfirmingTurnsEverythingOff() {
        alert(AppConstant.GENERAL_STATION, false, 1, 2)
        ForecastSetting().apply { isActivate = true }.save()
        DataHelper.putBooleanSF(RuntimeEnvironment.getApplication(), "isActivateVibration", true)
        val main = openSettings()
        // The general alert with 2 station ids shows as a count, and the active forecast setting
        // shows as on.
        assertEquals("2 " + main.getString(R.string.Stations_selected), text(main, R.id.tv_general_off))
        assertEquals(main.getString(R.string.on), text(main, R.id.tv_forecast_off))
        val vibration = main.findViewById<Switch>(R.id.switch_vibration)
        assertTrue(vibration.isChecked)
        // The first reset is cancelled with the negative button, so the switch stays on and both
        // station rows remain.
        main.findViewById<View>(R.id.tv_reset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(vibration.isChecked)
        assertEquals(2, SugarRecord.count<StationID>(StationID::class.java))
        // Confirming clears the vibration switch and its preference and removes the station and
        // forecast rows. It leaves two alert rows, none of them active.
        main.findViewById<View>(R.id.tv_reset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(vibration.isChecked)
        assertFalse(DataHelper.getBooleanSF(main, "isActivateVibration"))
        for (id in listOf(R.id.tv_general_off, R.id.tv_road_off, R.id.tv_forecast_off)) assertEquals(main.getString(R.string.off), text(main, id))
        assertEquals(0, SugarRecord.count<StationID>(StationID::class.java) + SugarRecord.count<ForecastSetting>(ForecastSetting::class.java))
        val alerts = SugarRecord.listAll(HealthRiskAlert::class.java)
        assertEquals(2, alerts.size)
        assertTrue(alerts.none { it.isActivate })
    }

    @Test
    fun appHelperLanguageAndFontScale() {
        val app = RuntimeEnvironment.getApplication()
        // An unset language reads as zh_CN, abbreviated sc, with the simplified Chinese locale.
        assertEquals("zh_CN", AppHelper.getAppLanguage(app))
        assertEquals("sc", AppHelper.getAppLanguageAbbr(app))
        assertEquals(Locale.SIMPLIFIED_CHINESE, AppHelper.getLocale())
        // An unknown code such as fr abbreviates to tc yet gives the English locale.
        for ((language, abbr, locale) in listOf(Triple("en", "en", Locale.ENGLISH), Triple("zh_TW", "tc", Locale.TRADITIONAL_CHINESE), Triple("zh_CN", "sc", Locale.SIMPLIFIED_CHINESE), Triple("fr", "tc", Locale.ENGLISH))) {
            AppHelper.putAppLanguage(app, language)
            assertEquals(abbr, AppHelper.getAppLanguageAbbr(app))
            assertEquals(locale, AppHelper.getLocale())
        }
        AppHelper.putAppLanguage(app, "en")
        assertEquals("Settings", app.getString(R.string.settings))
        // Storing the scale also updates the application's configuration at once.
        AppHelper.putAppFontScale(app, 1.4f)
        assertEquals(1.4f, AppHelper.getAppFontScale(app))
        assertEquals(1.4f, app.resources.configuration.fontScale)
    }
}
