/*
 * Robolectric tests for the three alert settings screens. Each screen is reached through
 * MainActivity's side menu and Settings row, then driven by taps on switches, dialogs and
 * RecyclerView rows. Each test leaves its screen with back and checks what SugarRecord then holds:
 * a HealthRiskAlert with StationID or DistrictID rows per type, or a single ForecastSetting.
 * Settings are saved on leaving, so every database assertion comes after the back press.
 */
package hk.gov.tortetec.aqhi

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.orm.SugarRecord
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.db.DistrictID
import hk.gov.tortetec.aqhi.bean.db.ForecastSetting
import hk.gov.tortetec.aqhi.bean.db.HealthRiskAlert
import hk.gov.tortetec.aqhi.bean.db.StationID
import hk.gov.tortetec.aqhi.ui.activity.ForecastActivity
import hk.gov.tortetec.aqhi.ui.activity.GeneralSettingActivity
import hk.gov.tortetec.aqhi.ui.activity.RoadSideSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class AlertSettingsTest : AppTest() {

    /**
     * Advances the main looper by 200 ms of fake time, so delayed posts such as list updates after
     * a tap also run; idle alone runs only the tasks already due.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** Opens Settings from the side menu, taps the alert row and starts the screen it asks for. */
    private fun <T : Activity> openAlert(row: Int, cls: Class<T>): T {
        val main = launchMain()
        main.findViewById<View>(R.id.img_menu).performClick()
        idle()
        // Adapter position 5 of the side menu is the Settings row.
        main.findViewById<RecyclerView>(R.id.listview_side).findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        settle()
        main.findViewById<View>(row).performClick()
        // Robolectric records a started intent instead of starting it. The test therefore checks
        // the intent's target and launches that class with the same intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    private fun tap(a: Activity, id: Int, vararg positions: Int) {
        for (p in positions) {
            // The list is looked up again for each tap and settled afterwards, so each tap sees
            // the rows redrawn by the one before.
            list(a, id).findViewHolderForAdapterPosition(p)!!.itemView.performClick()
            settle()
        }
    }

    /** The rows whose check mark shows. */
    private fun checked(a: Activity, id: Int): List<Int> {
        val rv = list(a, id)
        // Every row must be laid out; an off-screen row has no view holder, and the !! then
        // throws.
        return (0 until rv.adapter!!.itemCount).filter { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.img_check).visibility == View.VISIBLE }
    }

    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /** Back or a tap outside the dialog. */
    private fun cancelDialog() {
        ShadowDialog.getLatestDialog().cancel()
        idle()
    }

    @Test
    fun generalAlertByDistrictIsSavedOnLeaving() {
        val a = openAlert(R.id.re_general, GeneralSettingActivity::class.java)
        // The options stay hidden until the master switch is on.
        assertEquals(View.GONE, a.findViewById<View>(R.id.re_).visibility)
        a.findViewById<Switch>(R.id.switch_ringtone).performClick()
        settle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.re_).visibility)
        val lower = a.findViewById<Switch>(R.id.switch_station)
        lower.performClick()
        // Cancelling the confirmation dialog leaves the lower-level switch off; only the positive
        // answer below keeps it on.
        cancelDialog()
        assertFalse(lower.isChecked)
        lower.performClick()
        assertEquals(a.getString(R.string.LOWER_GENERAL_ALERT_POPUP), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Row 2 of the health-risk list is saved as level "2", and row 3 in the roadside test is
        // saved as "3".
        tap(a, R.id.recycler_health_risk, 2)
        assertEquals(listOf(2), checked(a, R.id.recycler_health_risk))
        tap(a, R.id.recycler_option, 0)
        assertEquals(a.getString(R.string.by_district), a.findViewById<TextView>(R.id.tv_type).text)
        // By district, the list has six rows and row 1 starts checked. Tapping row 4 therefore
        // gives rows 1 and 4, which are saved as district IDs 1 and 4.
        assertEquals(6, list(a, R.id.recycler_station).adapter!!.itemCount)
        tap(a, R.id.recycler_station, 4)
        assertEquals(listOf(1, 4), checked(a, R.id.recycler_station))
        a.findViewById<View>(R.id.back_button).performClick()
        assertTrue(a.isFinishing)
        val alert = SugarRecord.find(HealthRiskAlert::class.java, "type = ?", AppConstant.GENERAL_STATION).single()
        assertTrue(alert.isActivate && alert.isActivateLowModerate && alert.isSelectDistrict!!)
        assertEquals("2", alert.level)
        assertEquals(listOf(1, 4), SugarRecord.find(DistrictID::class.java, "type = ?", AppConstant.GENERAL_STATION).map { it.districtID })
    }

    @Test
    fun stationListAllRule() {
        val a = openAlert(R.id.re_general, GeneralSettingActivity::class.java)
        a.findViewById<Switch>(R.id.switch_ringtone).performClick()
        settle()
        val id = R.id.recycler_station
        // Row 0 is All and rows 1 to 3 are the stations; row 1 starts checked.
        assertEquals(listOf(1), checked(a, id))
        tap(a, id, 2, 3)
        assertEquals("every station chosen turns All on", listOf(0, 1, 2, 3), checked(a, id))
        tap(a, id, 2)
        assertEquals("a station tapped under All clears the others", listOf(2), checked(a, id))
        tap(a, id, 2)
        assertEquals("the last chosen station stays", listOf(2), checked(a, id))
        tap(a, id, 0)
        assertEquals(listOf(0, 1, 2, 3), checked(a, id))
        a.onBackPressed()
        // All is stored as station ID -1, ahead of the three stations. Reopening the screen turns
        // the stored IDs back into all four checks.
        assertEquals(listOf(-1, 1, 2, 3), SugarRecord.find(StationID::class.java, "type = ?", AppConstant.GENERAL_STATION).map { it.stationId })
        val again = launch(GeneralSettingActivity::class.java)
        assertEquals(listOf(0, 1, 2, 3), checked(again, id))
    }

    @Test
    fun roadsideAlertIsSavedOnLeaving() {
        val a = openAlert(R.id.re_roadside, RoadSideSettingActivity::class.java)
        assertEquals(a.getString(R.string.Lower_roadside_alert), a.findViewById<TextView>(R.id.tv_alert).text)
        a.findViewById<Switch>(R.id.switch_ringtone).performClick()
        settle()
        val lower = a.findViewById<Switch>(R.id.switch_station)
        lower.performClick()
        // Both the negative answer and a cancel leave the lower-level switch off.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(lower.isChecked)
        lower.performClick()
        cancelDialog()
        assertFalse(lower.isChecked)
        tap(a, R.id.recycler_health_risk, 3)
        // Tapping row 2 twice leaves it checked, because the only chosen station cannot be
        // cleared. It is saved as station ID 5, so row positions are not IDs here.
        tap(a, R.id.recycler_station, 2, 2)
        assertEquals(listOf(2), checked(a, R.id.recycler_station))
        a.onBackPressed()
        assertTrue(a.isFinishing)
        val alert = SugarRecord.find(HealthRiskAlert::class.java, "type = ?", AppConstant.ROADSIDE_STATIONS).single()
        assertTrue(alert.isActivate)
        assertFalse(alert.isActivateLowModerate)
        assertEquals("3", alert.level)
        assertEquals(listOf(5), SugarRecord.find(StationID::class.java, "type = ?", AppConstant.ROADSIDE_STATIONS).map { it.stationId })
    }

    @Test
    fun forecastAlertIsSavedOnLeaving() {
        val a = openAlert(R.id.re_forecast, ForecastActivity::class.java)
        assertEquals(View.GONE, a.findViewById<View>(R.id.re_).visibility)
        a.findViewById<Switch>(R.id.switch_ringtone).performClick()
        settle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.re_).visibility)
        val options = R.id.recycler_option
        assertEquals(listOf(0), checked(a, options))
        tap(a, options, 0)
        assertEquals("the only option tapped moves to the other", listOf(1), checked(a, options))
        tap(a, options, 0)
        // Tapping row 0 again checks both options, which is saved as GENERAL_ROADSIDE. Health-risk
        // row 3 is saved as SERIOUS.
        assertEquals(listOf(0, 1), checked(a, options))
        tap(a, R.id.recycler_health_risk, 3)
        a.findViewById<View>(R.id.back_button).performClick()
        assertTrue(a.isFinishing)
        val setting = SugarRecord.listAll(ForecastSetting::class.java).single()
        assertTrue(setting.isActivate)
        assertEquals(AppConstant.GENERAL_ROADSIDE, setting.type)
        assertEquals(AppConstant.SERIOUS, setting.level)
    }
}
