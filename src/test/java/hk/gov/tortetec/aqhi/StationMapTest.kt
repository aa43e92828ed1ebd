/*
 * Checks the station map shown at start-up. openMap launches MainActivity and runs the main looper
 * for six seconds so the delayed first drawing is done. pinOf names the pin drawable behind a
 * marker icon by matching its size and one top pixel against every pin_N and pin_road_N resource.
 * One test follows a tap to the station screen and back, and the other feeds updateMapUI its own
 * stations and checks the pin bands.
 */
package hk.gov.tortetec.aqhi

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.ui.fragment.AQHIWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationMapWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationWXFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

class StationMapTest : AppTest() {

    private fun openMap(): Pair<MainActivity, StationMapWXFragment> {
        val main = launchMain()
        // the map retries its first drawing 5 s after it is ready when the data came later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        return Pair(main, main.currentFragment as StationMapWXFragment)
    }

    private fun pinRes(main: MainActivity, name: String): Bitmap =
        BitmapFactory.decodeResource(main.resources, main.resources.getIdentifier(name, "drawable", main.packageName))

    /** The pin drawable a marker's icon was drawn from: same size and the same colour at the top. */
    private fun pinOf(main: MainActivity, m: Marker): String {
        val b = m.icon.bitmap
        // single throws unless exactly one of the twelve pins matches.
        return (1..6).flatMap { listOf("pin_$it", "pin_road_$it") }.single {
            val r = pinRes(main, it)
            // pinOf is also used on icons with a number drawn on them, so that number must leave
            // this pixel alone.
            r.width == b.width && r.height == b.height && r.getPixel(r.width / 2, 3) == b.getPixel(b.width / 2, 3)
        }
    }

    @Test
    fun mapShowsOnePinPerStationAndOpensTheTappedStation() {
        val (main, map) = openMap()
        val markers = map.mGoogleMap!!.markers
        assertEquals(listOf("Central/Western", "Sha Tin", "Tung Chung", "Causeway Bay", "Mong Kok"), markers.map { it.title })
        assertEquals(listOf("pin_1", "pin_2", "pin_4", "pin_road_3", "pin_road_5"), markers.map { pinOf(main, it) })
        // fitted: every pin lies inside the map
        assertTrue(markers.all { map.mapView.getMarkerView(it)!!.visibility == View.VISIBLE })

        // Tapping a marker opens its info window, and tapping the window opens StationWXFragment
        // for that station.
        map.mapView.getMarkerView(markers[1])!!.performClick()
        val window = map.mapView.infoWindow
        assertEquals("Sha Tin", window.findViewById<TextView>(R.id.bubble).text.toString())
        window.performClick()
        idle()
        assertTrue(main.currentFragment is StationWXFragment)
        assertEquals("Sha Tin", AppConstant.station.name)
        assertEquals("Sha Tin", main.findViewById<TextView>(R.id.tv_title).text.toString())

        main.onBackPressed()
        idle()
        // After Back, tv_list on the map's parent leads to the AQHI list.
        map.parent.findViewById<View>(R.id.tv_list).performClick()
        idle()
        assertTrue(main.currentFragment is AQHIWXFragment)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pinBandFollowsTheReadingAndADashShowsNoNumber() {
        val (main, map) = openMap()
        val readings = listOf("0", "3", "4", "6", "7", "8", "10", "11", "10+", "-")
        // Each station gets one reading at one hour, and longitudes 114.10 to 114.20 keep the
        // eleven pins apart.
        val stations = (readings.map { "General Stations" to it } + ("Roadside Stations" to "4"))
            .mapIndexed { i, (type, aqhi) ->
                """{"id":$i,"name":"S$i","type":"$type","location":{"latitude":22.3,"longitude":114.${i + 10}},""" +
                    """"data":[{"dateTime":"2026-12-17T10:00:00+08:00","aqhi":"$aqhi"}]}"""
            }
        map.updateMapUI("""{"stations":[${stations.joinToString(",")}]}""")
        val markers = map.mGoogleMap!!.markers
        // Traced bands: 0 and 3 give pin_1, 4 and 6 pin_2, 7 pin_3, 8 and 10 pin_4, 11 and 10+
        // pin_5, "-" pin_6, and the roadside 4 gives pin_road_2.
        assertEquals(listOf("pin_1", "pin_1", "pin_2", "pin_2", "pin_3", "pin_4", "pin_4", "pin_5", "pin_5", "pin_6", "pin_road_2"),
            markers.map { pinOf(main, it) })
        // a number is drawn on each pin but the "-" one
        for ((i, m) in markers.withIndex()) {
            // getOrNull gives null for the roadside marker at index 10, so it too must carry a
            // number.
            assertEquals(readings.getOrNull(i) == "-", m.icon.bitmap.sameAs(pinRes(main, pinOf(main, m))))
        }
    }
}
