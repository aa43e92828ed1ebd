/*
 * Builds Weex components from the classes WXSDKEngine registered, as the renderer would, and sets
 * their props by reflection on the WXComponentProp methods. Tests check each component's host
 * view, the line chart's points and label formatters, and the image adapter's lookup of drawables
 * by name.
 */
package hk.gov.tortetec.aqhi

import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.MapView
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXImageStrategy
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WeexComponentTest : AppTest() {

    /** Makes a registered component and its view as the Weex renderer does. */
    private fun component(type: String): WXComponent<*> {
        // The !! fails if start-up did not register this type.
        val cls = WXSDKEngine.getComponents()[type]!!
        // The three-argument constructor gets a fresh instance, no parent and empty component
        // data, and createView then makes the hostView the tests read.
        val c = cls.getConstructor(WXSDKInstance::class.java, WXVContainer::class.java, BasicComponentData::class.java)
            .newInstance(WXSDKInstance(RuntimeEnvironment.getApplication()), null, BasicComponentData<View>())
        c.createView()
        return c
    }

    private fun setProp(c: WXComponent<*>, name: String, value: String) =
        c.javaClass.methods.single { it.getAnnotation(WXComponentProp::class.java)?.name == name }.invoke(c, value)

    @Test
    fun registeredComponentsHostTheirViews() {
        assertTrue(component("mapView").hostView is MapView)
        assertTrue(component("graphView").hostView is LineChart)
        assertTrue(component("stationDataView").hostView is ExpandableListView)
    }

    @Test
    fun lineChartDataPropDrawsTheSeriesWithItsLabels() {
        val c = component("lineChartView")
        setProp(c, "data", """{"type":"aqhi","data":[{"08:00":"4"},{"09:00":"10+"},{"10:00":"-"},{"11:00":"7"}]}""")
        val chart = c.hostView as LineChart
        val entries = chart.data.dataSets[0].entries
        // Points sit at their list index, and each map key becomes that point's x-axis label.
        assertEquals(listOf(0f, 1f, 2f, 3f), entries.map { it.x })
        assertEquals(listOf(4f, 11f, Float.NaN, 7f), entries.map { it.y })
        assertEquals(listOf(0f, 10f), listOf(chart.axisLeft.axisMinimum, chart.axisLeft.axisMaximum))
        assertEquals("09:00", chart.xAxis.valueFormatter.getFormattedValue(1f))
        assertEquals("7", chart.axisLeft.valueFormatter.getFormattedValue(7.5f))

        setProp(c, "data", """{"type":"o3","data":[{"08:00":"4.2"},{"09:00":"6"}]}""")
        // After an o3 series the same 7.5 keeps its decimal, while the aqhi series above cut it to
        // 7.
        assertEquals("7.5", chart.axisLeft.valueFormatter.getFormattedValue(7.5f))

        // a map with several pairs: each point keeps its own key; the axis' room past the last point has none
        setProp(c, "data", """{"type":"aqhi","data":[{"08:00":"4","09:00":"5"},{"10:00":"6"}]}""")
        val labelled = chart.data.dataSets[0].entries.associate { chart.xAxis.valueFormatter.getFormattedValue(it.x) to it.y }
        assertEquals(mapOf("08:00" to 4f, "09:00" to 5f, "10:00" to 6f), labelled)
        // The three points sit at x 0 to 2, so x 4 is in the room past them.
        assertEquals("", chart.xAxis.valueFormatter.getFormattedValue(4f))
    }

    @Test
    fun imageAdapterMapsAnImageNameToItsDrawable() {
        val adapter = WXSDKEngine.getInitConfig().imgAdapter
        val finished = ArrayList<String>()
        // Only URLs reported as loaded are recorded.
        val strategy = WXImageStrategy().apply { imageListener = WXImageStrategy.ImageListener { url, _, ok, _ -> if (ok) finished.add(url) } }
        val view = ImageView(RuntimeEnvironment.getApplication())
        // Here /Pin-Road-3 resolves to pin_road_3, and the listener reports it as loaded.
        adapter.setImage("/Pin-Road-3", view, null, strategy)
        assertEquals(R.drawable.pin_road_3, shadowOf(view.drawable).createdFromResId)
        assertEquals(listOf("/Pin-Road-3"), finished)

        val other = ImageView(RuntimeEnvironment.getApplication())
        // An unknown name sets no drawable and reports no success, leaving one recorded URL.
        adapter.setImage("/no-such-image", other, null, strategy)
        assertNull(other.drawable)
        assertEquals(1, finished.size)
    }
}
