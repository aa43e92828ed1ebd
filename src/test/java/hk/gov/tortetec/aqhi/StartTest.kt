/*
 * Checks what launchMain leaves behind: four custom Weex components registered, the station-map
 * title, CrashHandler installed as the default uncaught-exception handler and MainActivity as the
 * launcher entry, then that AppConstant holds the server's stations JSON with a matching update
 * time.
 */
package hk.gov.tortetec.aqhi

import android.widget.TextView
import com.taobao.weex.WXSDKEngine
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.utils.CrashHandler
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun startRegistersWeexAndShowsTheStationMap() {
        val main = launchMain()
        assertTrue(WXSDKEngine.getComponents().keys.containsAll(listOf("mapView", "lineChartView", "graphView", "stationDataView")))
        assertEquals(main.getString(R.string.station_map), main.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertEquals(MainActivity::class.java.name, main.packageManager.getLaunchIntentForPackage(main.packageName)!!.component!!.className)
    }

    @Test
    fun dataLoadFillsAppConstantFromTheServer() {
        launchMain()
        // stationJson must parse as a StationRootBean, and the lastUpdateTime inside it must equal
        // the one AppConstant keeps on its own.
        val stations = Gson().fromJson(AppConstant.stationJson, StationRootBean::class.java)
        assertEquals(stations.lastUpdateTime, AppConstant.lastUpdateTime)
        assertTrue(stations.stations.size > 1)
    }
}
