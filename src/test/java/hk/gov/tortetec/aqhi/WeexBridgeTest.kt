/*
 * Checks that each ApiMoudle method reaches MainActivity. Getters return the server's JSON files
 * unchanged, and UI calls made from a worker thread, as from the Weex bridge, take effect once the
 * main looper has run. Callback results go to a synchronized list because they may be added off
 * the main thread.
 */
package hk.gov.tortetec.aqhi

import android.view.View
import android.widget.TextView
import com.taobao.weex.bridge.JSCallback
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.model.weex.ApiMoudle
import hk.gov.tortetec.aqhi.ui.activity.PopurActivity
import hk.gov.tortetec.aqhi.ui.fragment.AQHIWXFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections

class WeexBridgeTest : AppTest() {

    private val results: MutableList<Any?> = Collections.synchronizedList(ArrayList())

    private val callback = object : JSCallback {
        override fun invoke(data: Any?) { results.add(data) }
        override fun invokeAndKeepAlive(data: Any?) { results.add(data) }
    }

    /** Calls the module off the main thread, as the Weex bridge does, then lets the main thread run. */
    private fun js(call: (ApiMoudle) -> Unit) {
        // join waits only for the call itself, and any work it posts to the main looper runs in
        // idle.
        val t = Thread { call(ApiMoudle()) }
        t.start()
        t.join()
        idle()
    }

    /**
     * Read relative to the working directory, these are the same files the server sends.
     */
    private fun data(name: String) = File("stubs/server/data/$name.json").readText()

    @Test
    fun moduleMethodsReachTheMainWindow() {
        val main = launchMain()
        val title = main.findViewById<TextView>(R.id.tv_title)
        val api = ApiMoudle()
        assertEquals(data("stations"), api.getAQHIData())
        assertEquals(data("districts"), api.getDistrictData())
        assertEquals(data("forecasts"), api.getForecastData())
        assertEquals(data("general_remark"), api.getGeneralremarkData())
        assertEquals("sc", api.getLanguage())
        assertEquals("1.5", api.getFontScaleSize())

        js { it.setTitle("Kwai Chung") }
        assertEquals("Kwai Chung", title.text.toString())
        js { it.openNewPage("page/aqhIByDistrictList.js") }
        assertTrue(main.currentFragment is AQHIWXFragment && main.findViewById<View>(R.id.buttonDistrict).isSelected)
        js { it.openHealthAdviceDetail() }
        assertEquals(main.getString(R.string.health_advice), title.text.toString())
        assertTrue(main.findViewById<View>(R.id.img_back).isShown)
        js { it.openStationMap() }
        assertEquals(main.getString(R.string.station_map), title.text.toString())
        js { it.popNewPage("page/popPage.js") }
        // Robolectric records the started PopurActivity instead of showing it.
        assertEquals(PopurActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        js { it.reloadData(callback) }
        // reloadData answers later, so the test polls until true reaches the callback.
        waitUntil { results.contains(true) }
        // While returnLast is true, setSegmented passes 1 to the callback, and it is reset right
        // after so other tests see false.
        AppConstant.returnLast = true
        js { it.setSegmented(callback) }
        AppConstant.returnLast = false
        assertEquals(1, results.last())
    }
}
