/*
 * Drives the station detail screen as a user would. openStation posts MessageEvent(2), clicks the
 * roadside tab when the station is listed there, then clicks its row, leaving an
 * ExpandableListView of seven groups on the current fragment. Helpers build group and child views
 * from the adapter and read the LineChart's points, and table lays out a child's RecyclerView so
 * its rows exist. Tests cover the graph view, axis labels, "-" readings and switching to hourly
 * tables through tv_data.
 */
package hk.gov.tortetec.aqhi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.ui.fragment.AQHIByStationWXFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.TimeZone

class StationDetailTest : AppTest() {

    private lateinit var main: MainActivity
    /**
     * A getter, so each read follows the fragment made current by the latest openStation.
     */
    private val list get() = main.currentFragment!!.view!!.findViewById<ExpandableListView>(R.id.ex_list)

    /** Opens the station as a user does: the station list, its tab, its row. */
    private fun openStation(name: String) {
        if (!::main.isInitialized) main = launchMain()
        EventBus.getDefault().post(MessageEvent(2))
        idle()
        // The cast throws unless MessageEvent(2) made the station list current.
        val f = main.currentFragment as AQHIByStationWXFragment
        val roadside = f.listRoadside.any { it.name == name }
        if (roadside) f.parent.findViewById<View>(R.id.tv_roadside_station).performClick()
        // The row index comes from the list of the tab in view, and an unknown name gives -1.
        f.listViewAqhi.performItemClick(null, (if (roadside) f.listRoadside else f.listStation).indexOfFirst { it.name == name }, 0)
        idle()
    }

    /**
     * No recycled view is passed, so each call inflates fresh views rather than returning what is
     * on screen.
     */
    private fun group(g: Int) = list.expandableListAdapter.getGroupView(g, false, null, list)
    private fun child(g: Int) = list.expandableListAdapter.getChildView(g, 0, true, null, list)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun chart(g: Int) = child(g).findViewById<LineChart>(R.id.line_chart)
    private fun points(g: Int) = chart(g).data.dataSets[0].entries.map { it.y }

    /** The table of a data-view group, one "date|time|value" string a row. */
    private fun table(g: Int): List<String> {
        val rv = child(g).findViewById<RecyclerView>(R.id.recycle)
        // A RecyclerView binds no rows until it is measured and laid out, and only rows that fit
        // in the 480 by 2000 px frame are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { text(it, R.id.tv_date) + "|" + text(it, R.id.tv_time) + "|" + text(it, R.id.tv_index) }
    }

    /**
     * Formats a UTC+8 hour in the JVM's default zone: hour(10) gives 10:00 under UTC+8 and 02:00
     * under UTC.
     */
    private fun hour(h: Int) = SimpleDateFormat("HH:mm").format(SimpleDateFormat("yyyy-MM-dd HH:mm").apply {
        timeZone = TimeZone.getTimeZone("GMT+08:00") }.parse("2026-12-17 $h:00"))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun stationShowsGraphGroupsAndHourlyTables() {
        openStation("Sha Tin")
        val res = main.resources
        assertEquals("Sha Tin", text(main.window.decorView, R.id.tv_title))
        // Group 0 holds the remark, group 1 the AQHI graph, and groups 2 to 6 one pollutant each.
        assertEquals(7, list.expandableListAdapter.groupCount)
        assertTrue(list.isGroupExpanded(1))
        assertEquals(View.VISIBLE, group(0).findViewById<View>(R.id.re_remark).visibility)
        assertEquals(res.getString(R.string.remark) + "\nPM2.5 readings at this station are provisional.", text(child(0), R.id.tv_remark))
        assertEquals(res.getString(R.string.air_quality_health_index) + "  5", text(group(1), R.id.tv_title))
        assertEquals(listOf("74", "66", "7", "47", "30"), (2..6).map { text(group(it), R.id.tv_aqhi) })
        assertEquals(res.getString(R.string.pm25), text(group(6), R.id.tv_title))
        assertEquals(listOf(4f, 5f, 5f), points(1))
        assertEquals(listOf(28f, 30f), points(6).drop(1))
        // on the white screen the chart's white line and labels stand on its own ground
        val c = child(1)
        c.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        c.layout(0, 0, 480, 300)
        val shot = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)
        Canvas(shot).apply { drawColor(Color.WHITE) }.also { c.draw(it) }
        val px = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // The 480 by 300 frame has 144000 pixels, so pure white must cover at least 100 of them
        // but fewer than 72000.
        assertTrue(px.count { it == Color.WHITE } in 100 until px.size / 2)

        // The data view keeps the seven groups and swaps each child for an hourly table with a
        // header row.
        main.currentFragment!!.view!!.findViewById<View>(R.id.tv_data).performClick()
        assertEquals(7, list.expandableListAdapter.groupCount)
        assertEquals(res.getString(R.string.hourly_o3), text(group(2), R.id.tv_title))
        assertEquals(listOf(res.getString(R.string.date) + "|" + res.getString(R.string.time) + "|" + res.getString(R.string.conc),
            "2026-12-17|${hour(10)}|74", "2026-12-17|${hour(9)}|70", "2026-12-17|${hour(8)}|61"), table(2))
        assertEquals(res.getString(R.string.index), table(1)[0].substringAfterLast("|"))
    }

    @Test
    fun chartLabelsGiveTheHourAndOneDecimalBelowTen() {
        openStation("Central/Western")
        val c = chart(1)
        // x index 3 lies past the three points and gets an empty label.
        assertEquals(listOf(hour(8), hour(9), hour(10), ""), (0..3).map { c.xAxis.valueFormatter.getFormattedValue(it.toFloat()) })
        assertEquals("2.5", c.axisLeft.valueFormatter.getFormattedValue(2.5f))
        assertEquals(11f, c.axisLeft.axisMaximum)

        openStation("Mong Kok")
        // "10+" is plotted as 11, and from 10 up the labels are whole numbers
        assertEquals(listOf(9f, 10f, 11f), points(1))
        assertEquals("2", chart(1).axisLeft.valueFormatter.getFormattedValue(2.5f))
        // Group 2's axis cuts 14.6 to 14 rather than rounding it.
        assertEquals("14", chart(2).axisLeft.valueFormatter.getFormattedValue(14.6f))
    }

    @Test
    fun dashReadingIsShownAsNoData() {
        openStation("Causeway Bay")
        val res = main.resources
        assertEquals("-", text(group(4), R.id.tv_aqhi))
        assertTrue(points(4).all { it.isNaN() })
        // Unlike Sha Tin, this station's remark row is hidden.
        assertEquals(View.GONE, group(0).findViewById<View>(R.id.re_remark).visibility)

        main.currentFragment!!.view!!.findViewById<View>(R.id.tv_data).performClick()
        val rv = child(4).findViewById<RecyclerView>(R.id.recycle)
        // Called only for its measure and layout, which create the rows read below.
        table(4)
        assertEquals("-", text(rv.getChildAt(1), R.id.tv_index))
        // The dash cell is read out by accessibility services as concentration plus no data rather
        // than as a dash.
        assertEquals(res.getString(R.string.concentration) + res.getString(R.string.no_data),
            rv.getChildAt(1).findViewById<View>(R.id.tv_index).contentDescription.toString())
    }
}
