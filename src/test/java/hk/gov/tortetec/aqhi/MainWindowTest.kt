/*
 * Robolectric tests of MainActivity as a whole: its side menu, toolbar buttons, segment control,
 * last-update label, and the screen and action codes that MessageEvents carry over EventBus. Each
 * test starts the activity through launchMain, so the four data documents have arrived. It then
 * acts through clicks or posted codes and reads back the tv_title text, main.currentFragment,
 * started intents and dialogs.
 */
package hk.gov.tortetec.aqhi

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.ui.activity.PopurActivity
import hk.gov.tortetec.aqhi.ui.fragment.AQHIByStationWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.AQHIWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.HealthAdviceDetailsWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationMapWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationWXFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class MainWindowTest : AppTest() {

    private lateinit var main: MainActivity

    private fun title() = main.findViewById<TextView>(R.id.tv_title).text.toString()

    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    private fun tap(id: Int) {
        assertTrue(shown(id))
        main.findViewById<View>(id).performClick()
        idle()
    }

    private fun post(code: Int, path: String = "", url: String = "") {
        // path and url are set before posting. The main looper is idled afterwards, so the
        // subscriber has run by the time the test looks.
        EventBus.getDefault().post(MessageEvent(code).also { it.path = path; it.url = url })
        idle()
    }

    /** The side menu's row i, laid out (the menu is only drawn once opened). */
    private fun sideRow(i: Int): View {
        val list = main.listView
        // Measuring and laying out at 480 by 1200 gives findViewHolderForAdapterPosition a bound
        // holder for row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1200)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * A row counts as highlighted when its text's content description starts with the "selected"
     * string.
     */
    private fun highlighted(i: Int) = sideRow(i).findViewById<TextView>(R.id.tv_side_item).contentDescription.startsWith(main.getString(R.string.selected))

    private fun visibleList() = main.currentFragment!!.view!!.findViewById<ListView>(R.id.list_aqhi)

    @Test
    fun tappingLastUpdateReloadsAndRewritesTheLabel() {
        main = launchMain()
        val label = main.currentFragment!!.view!!.findViewById<TextView>(R.id.tv_last_update_time)
        // The expected label is the update time cut at "+", with T turned into a space:
        // "<day>T10:00+0800" shows as "<day> 10:00" after the last-update text.
        val expected = main.getString(R.string.last_update) + " " + AppConstant.lastUpdateTime.split("+")[0].replace("T", " ")
        assertEquals(expected, label.text.toString())
        // The label is blanked first, so seeing the text return shows that the click reloaded the
        // data and rewrote the label.
        label.text = ""
        label.performClick()
        waitUntil { label.text.toString() == expected }
    }

    @Test
    fun sideMenuTogglesHighlightsAndOpensEachScreen() {
        main = launchMain()
        assertEquals(10, main.listView.adapter!!.itemCount)
        // One title per row. Row 2 has none because it opens the current AQHI list with the
        // segment shown instead.
        val titles = intArrayOf(R.string.station_map, R.string.forecast, 0, R.string.general_remark, R.string.health_advice,
            R.string.settings, R.string.user_guide, R.string.faq, R.string.about)
        for (i in 0..8) {
            tap(R.id.img_menu)
            assertTrue(main.menu.isMenuShowing)
            // While the menu is open, the page underneath is hidden from accessibility; it becomes
            // readable again once a row closes the menu.
            assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, main.menu.content.importantForAccessibility)
            sideRow(i).performClick()
            idle()
            assertFalse(main.menu.isMenuShowing)
            assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, main.menu.content.importantForAccessibility)
            assertTrue(highlighted(i))
            if (i == 2) {
                assertTrue(shown(R.id.segment) && main.findViewById<View>(R.id.buttonCurrent).isSelected)
                assertTrue(visibleList().adapter.count > 1)
            } else {
                assertEquals(main.getString(titles[i]), title())
            }
        }
        // Row 9 closes the menu but leaves the highlight on row 8 and the About screen in place.
        tap(R.id.img_menu)
        sideRow(9).performClick()
        idle()
        assertFalse(main.menu.isMenuShowing)
        assertTrue(highlighted(8))
        assertEquals(main.getString(R.string.about), title())
        // only the shown screen and the one that back returns to are kept
        assertEquals(2, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun resumingWithoutAScreenCodeKeepsTheScreen() {
        // The extra position 1 opens the forecast screen, matching side-menu row 1.
        main = launchMain(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("position", 1))
        assertEquals(main.getString(R.string.forecast), title())
        controllers.last().pause().resume()
        idle()
        assertEquals(main.getString(R.string.forecast), title())
    }

    @Test
    fun toolbarButtonsOpenTheirScreensShareAndGoBack() {
        main = launchMain()
        tap(R.id.img_forecast1)
        assertEquals(main.getString(R.string.forecast), title())
        // The chooser wraps an image/png ACTION_SEND whose stream is the content URI of the
        // screenshot written to share/screen.png in the cache.
        tap(R.id.img_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        assertEquals(Uri.parse("content://hk.gov.tortetec.aqhi.fileprovider/share/screen.png"), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(File(main.cacheDir, "share/screen.png").length() > 0)
        tap(R.id.img_location)
        assertEquals(main.getString(R.string.station_map), title())
        tap(R.id.img_forecast2)
        assertTrue(main.currentFragment is AQHIWXFragment && main.findViewById<View>(R.id.buttonDistrict).isSelected)

        tap(R.id.buttonCurrent)
        val list = visibleList()
        // Tapping the first station row opens a page titled with AppConstant.station's name. Going
        // back, by the back image or by system back, returns to the station list with the segment
        // shown.
        shadowOf(list).performItemClick(0)
        idle()
        assertEquals(AppConstant.station.name, title())
        tap(R.id.img_back)
        assertTrue(main.currentFragment is AQHIByStationWXFragment && shown(R.id.segment))
        shadowOf(list).performItemClick(0)
        idle()
        assertTrue(shown(R.id.img_back))
        main.onBackPressed()
        idle()
        assertTrue(main.currentFragment is AQHIByStationWXFragment && shown(R.id.segment))
    }

    @Test
    fun segmentSwitchesBetweenDistrictsAndStations() {
        main = launchMain()
        // Code 2 opens the station list. The segment then swaps between it and the district list,
        // keeping exactly one button selected.
        post(2)
        assertTrue(main.currentFragment is AQHIByStationWXFragment)
        tap(R.id.buttonDistrict)
        assertTrue(main.currentFragment is AQHIWXFragment)
        assertTrue(main.findViewById<View>(R.id.buttonDistrict).isSelected && !main.findViewById<View>(R.id.buttonCurrent).isSelected)
        assertTrue(visibleList().adapter.count > 3)
        tap(R.id.buttonCurrent)
        assertTrue(main.currentFragment is AQHIByStationWXFragment)
        assertTrue(main.findViewById<View>(R.id.buttonCurrent).isSelected && !main.findViewById<View>(R.id.buttonDistrict).isSelected)
        assertTrue(main.currentFragment!!.view!!.findViewById<View>(R.id.tv_general_station).isShown)
    }

    @Test
    fun backCodeTogglesBetweenTheLastTwoScreensAndIsIgnoredWithoutOne() {
        main = launchMain()
        // With no earlier screen, code 20 is ignored and the station map stays. After code 1 opens
        // the forecast, each 20 swaps between the two screens.
        post(20)
        assertTrue(main.currentFragment is StationMapWXFragment)
        post(1)
        post(20)
        assertEquals(main.getString(R.string.station_map), title())
        post(20)
        assertEquals(main.getString(R.string.forecast), title())
        post(20)
        assertEquals(main.getString(R.string.station_map), title())
    }

    @Test
    fun highlightIgnoresPositionsPastTheList() {
        main = launchMain()
        // Positions 10 and 31 lie past the ten menu rows and are ignored, so the highlight stays
        // on row 3.
        main.changeListWCAG(3)
        main.changeListWCAG(10)
        main.changeListWCAG(31)
        assertTrue(highlighted(3))
    }

    @Test
    fun openNewPageFollowsItsPathTable() {
        main = launchMain()
        // The first parsed station is put in AppConstant.station before any page path is posted.
        AppConstant.station = Gson().fromJson(AppConstant.stationJson, StationRootBean::class.java).stations[0]
        val table = listOf("page/aqhIByDistrictList.js" to AQHIWXFragment::class.java, "page/Stationpage.js" to StationWXFragment::class.java,
            "page/healthAdviceDetailspage.js" to HealthAdviceDetailsWXFragment::class.java, "page/StationMapPage.js" to StationMapWXFragment::class.java)
        for ((path, cls) in table) {
            // Code 21 opens the fragment mapped to its path. The spaces around each path show that
            // paths are trimmed before lookup.
            post(21, path = " $path ")
            assertEquals(cls, main.currentFragment!!.javaClass)
        }
        val before = main.currentFragment
        // An unknown path keeps the very same fragment instance.
        post(21, path = "page/unknown.js")
        assertTrue(main.currentFragment === before)
    }

    @Test
    fun codesWithoutAScreenReachTheirOwnActions() {
        main = launchMain()
        ApiConfig.title = "Tsuen Wan"
        // Code 12 sets the title from ApiConfig.title, 17 starts PopurActivity, 19 opens its url
        // in an ACTION_VIEW intent, and 26 shows the refresh_fail dialog without starting any
        // activity.
        post(12)
        assertEquals("Tsuen Wan", title())
        post(17)
        assertEquals(PopurActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        post(19, url = "https://127.0.0.1/remark")
        val browse = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://127.0.0.1/remark", browse.dataString)
        post(26)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.refresh_fail), shadowOf(dialog).message.toString())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
