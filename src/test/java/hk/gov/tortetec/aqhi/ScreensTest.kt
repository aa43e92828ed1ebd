/*
 * Robolectric tests of MainActivity's content screens. Each screen is opened by posting a
 * MessageEvent with a screen code on the default EventBus: 1 is forecast, 31 the district list, 2
 * the station list, 3 general remarks and 4 health advice. The tests compare the shown texts with
 * fixed expected data and the app's string arrays, and they follow taps into the next fragment.
 * rows turns a list's adapter rows into strings, so a whole list is checked in one assertion.
 */
package hk.gov.tortetec.aqhi

import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.ui.fragment.HealthAdviceDetailsWXFragment
import hk.gov.tortetec.aqhi.ui.fragment.StationWXFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ScreensTest : AppTest() {

    private fun open(code: Int): Pair<MainActivity, View> {
        val main = launchMain()
        // The screen code travels through EventBus, and idle lets MainActivity swap in the
        // fragment before currentFragment is read.
        EventBus.getDefault().post(MessageEvent(code))
        idle()
        return Pair(main, main.currentFragment!!.view!!)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Each row of the list as "header|name|aqhi|icon", the icon as its drawable's name. */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        // Each row is built fresh from the adapter with no recycled view, so every row is read,
        // even one off screen.
        val row = list.adapter.getView(it, null, list)
        val header = row.findViewById<TextView>(R.id.tv_title)
        // createdFromResId gives the drawable's resource id, which is turned into its entry name
        // below, for example index3.
        val icon = shadowOf(row.findViewById<ImageView>(R.id.img_aqhi_level).drawable).createdFromResId
        (if (header.visibility == View.VISIBLE) header.text else "").toString() + "|" + text(row, R.id.tv_dist) + "|" +
            text(row, R.id.tv_aqhi) + "|" + list.resources.getResourceEntryName(icon)
    }

    @Test
    fun forecastShowsGeneralAndRoadsideRows() {
        val (_, v) = open(1)
        // The expected order is the general AM period and band, then the general PM period and
        // band, then the same for roadside.
        assertEquals(listOf("Tomorrow AM", "Low to Moderate", "Tomorrow PM", "Moderate", "Tomorrow AM", "Moderate to High", "Tomorrow PM", "High"),
            listOf(R.id.tv_risk1_gen, R.id.tv_value1_gen, R.id.tv_risk2_gen, R.id.tv_value2_gen,
                R.id.tv_risk1_road, R.id.tv_value1_road, R.id.tv_risk2_road, R.id.tv_value2_road).map { text(v, it) })
    }

    @Test
    fun districtListHeadsEachRegionAndShowsEachDistrictsBand() {
        // regions of 2, 1 and 2 districts: headers at rows 0, 2 and 3
        val (_, v) = open(31)
        // Icons follow the band: 3 is index1, 5 index2, 7 index3, 8 index4 and 10+ index5.
        assertEquals(listOf(
            "Hong Kong Island|Central and Western|3|index1", "|Wan Chai|7|index3", "Kowloon|Yau Tsim Mong|10+|index5",
            "New Territories|Sha Tin|5|index2", "|Islands|8|index4"), rows(v.findViewById(R.id.list_aqhi)))
    }

    @Test
    fun stationListHasGeneralAndRoadsideTabsAndOpensTheTappedStation() {
        val (main, v) = open(2)
        val list = v.findViewById<ListView>(R.id.list_aqhi)
        // The general tab is shown first, and station rows have no header, so the first field is
        // empty.
        assertEquals(listOf("|Central/Western|3|index1", "|Sha Tin|5|index2", "|Tung Chung|8|index4"), rows(list))
        val roadside = v.findViewById<TextView>(R.id.tv_roadside_station)
        roadside.performClick()
        // Tapping the roadside tab swaps the same list's data to roadside stations and turns that
        // tab's text white.
        assertEquals(listOf("|Causeway Bay|7|index3", "|Mong Kok|10+|index5"), rows(list))
        assertEquals(main.resources.getColor(R.color.white), roadside.currentTextColor)
        // Position 1 of the roadside list is Mong Kok, so its station fragment opens with that
        // name as the title.
        list.performItemClick(null, 1, 1)
        idle()
        assertTrue(main.currentFragment is StationWXFragment)
        assertEquals("Mong Kok", text(main.window.decorView, R.id.tv_title))
    }

    @Test
    fun generalRemarksAreANumberedListWithWorkingLinks() {
        val (main, v) = open(3)
        val tv = v.findViewById<TextView>(R.id.tv_gneral_remark)
        // The remarks are numbered (1), (2) and hold two URLSpans, which LinkMovementMethod makes
        // clickable.
        assertTrue(tv.text.startsWith("(1)The AQHI") && tv.text.contains("(2)Readings"))
        val links = (tv.text as Spanned).getSpans(0, tv.text.length, URLSpan::class.java)
        assertEquals(listOf("https://www.who.int/health-topics/air-pollution", "https://www.hko.gov.hk/en/index.html"), links.map { it.url })
        assertTrue(tv.movementMethod is LinkMovementMethod)
        // Clicking a URLSpan starts an ACTION_VIEW intent for its URL.
        links[1].onClick(tv)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(links[1].url, opened.dataString)
    }

    @Test
    fun healthAdviceOpensTheChosenGroupAndRiskInThePager() {
        val (main, v) = open(4)
        // This picks the second group and the third risk. The chosen group's second child becomes
        // visible, while group_item4's stays INVISIBLE.
        v.findViewById<View>(R.id.group_item2).performClick()
        v.findViewById<View>(R.id.risk_item3).performClick()
        assertEquals(View.VISIBLE, v.findViewById<ViewGroup>(R.id.group_item2).getChildAt(1).visibility)
        assertEquals(View.INVISIBLE, v.findViewById<ViewGroup>(R.id.group_item4).getChildAt(1).visibility)
        v.findViewById<View>(R.id.card_view_health_advice).performClick()
        idle()
        // Tapping the card replaces the fragment with the details for that choice.
        val details = main.currentFragment as HealthAdviceDetailsWXFragment
        val d = details.view!!
        val res = main.resources
        val pager = d.findViewById<ViewPager>(R.id.viewpager)
        val tabs = d.findViewById<SmartTabLayout>(R.id.viewpagertab)
        val left = d.findViewById<Button>(R.id.img_left)
        val right = d.findViewById<Button>(R.id.img_right)
        val triangle = d.findViewById<ImageView>(R.id.img_triangle)
        fun page(i: Int) = text((pager.adapter as FragmentStatePagerItemAdapter).getPage(i).view!!, R.id.tv_content)
        // This advances the main looper 300 ms, so delayed work such as the pager scroll runs.
        fun settle() = shadowOf(main.mainLooper).idleFor(Duration.ofMillis(300))
        settle()

        // Group 2 takes entry 1 of Health_section_array, its tabs from SECTION_2 and its pages
        // from CONTENT_2. Risk 3 opens at pager item 2.
        assertEquals(res.getStringArray(R.array.Health_section_array)[1], text(d, R.id.tv_group))
        assertEquals(res.getStringArray(R.array.SECTION_2).toList(), (0 until 5).map { (tabs.getTabAt(it) as TextView).text.toString() })
        assertEquals(2, pager.currentItem)
        assertEquals(res.getStringArray(R.array.CONTENT_2).toList(), (0 until 5).map { page(it) })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(left.visibility, right.visibility))
        val x2 = triangle.x
        // Two steps right from item 2 reach the last item, 4, where the right button is GONE.
        right.performClick()
        right.performClick()
        settle()
        assertEquals(4, pager.currentItem)
        assertEquals(View.GONE, right.visibility)
        // the triangle follows the selected tab
        val tab = tabs.getTabAt(4)
        // The tab's bounds are shifted by the strip's own left and scroll, so they can be compared
        // with the triangle's x.
        assertTrue(triangle.x > x2 && triangle.x in (tabs.left + tab.left - tabs.scrollX).toFloat()..(tabs.left + tab.right - tabs.scrollX).toFloat())

        // Robolectric otherwise calls the listener at once with no row view; the app reads the row
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            // Spinner entry 3 sets the group to GeneralPublic, so the header and the pages switch
            // to entry 3 and CONTENT_4.
            d.findViewById<Spinner>(R.id.spinner_group).setSelection(3)
            settle()
        } finally {
            // The property is cleared in finally so that real spinner selection does not carry
            // into later tests.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        assertEquals("GeneralPublic", AppConstant.group)
        assertEquals(res.getStringArray(R.array.Health_section_array)[3], text(d, R.id.tv_group))
        assertEquals(res.getStringArray(R.array.CONTENT_4)[4], page(4))
    }
}
