/*
 * Robolectric tests that open pages from MainActivity's side menu and from the AQHI level image,
 * then check what each page shows. openFromMenu opens the drawer, taps the row at a given adapter
 * position and returns the current fragment's view as a WebView. The tests then read the URL last
 * loaded into that WebView, its text zoom and the screen title. Language and font scale are stored
 * through AppHelper before MainActivity is launched, so the screens are built with them.
 */
package hk.gov.tortetec.aqhi

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import hk.gov.tortetec.aqhi.ui.activity.PopurActivity
import hk.gov.tortetec.aqhi.utils.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PagesTest : AppTest() {

    /**
     * The drawer is opened and idled first because a row's view holder exists only after the list
     * is laid out. A missing holder fails through the !!.
     */
    private fun openFromMenu(main: MainActivity, position: Int): WebView {
        main.findViewById<View>(R.id.img_menu).performClick()
        idle()
        main.findViewById<RecyclerView>(R.id.listview_side).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        return main.currentFragment!!.view as WebView
    }

    @Test
    fun guideFaqAndAboutLoadTheirPagesAtTheFontScale() {
        val app = RuntimeEnvironment.getApplication()
        AppHelper.putAppLanguage(app, "en")
        AppHelper.putAppFontScale(app, 1.2f)
        val main = launchMain()
        // Menu positions 6, 7 and 8 are the guide, FAQ and about pages. Each asset name is the
        // page name plus the language suffix, so with "en" the FAQ loads www/faq_en.html.
        for ((position, page, title) in listOf(Triple(6, "help", "User Guide"), Triple(7, "faq", "FAQ"), Triple(8, "about", "About"))) {
            val web = openFromMenu(main, position)
            assertEquals("file:///android_asset/www/${page}_en.html", shadowOf(web).lastLoadedUrl)
            // A stored font scale of 1.2 shows up as a text zoom of 120 percent.
            assertEquals(120, web.settings.textZoom)
            assertEquals(title, main.findViewById<TextView>(R.id.tv_title).text)
            // Opening the asset checks that the page the URL points to is really bundled.
            assertTrue(main.assets.open("www/${page}_en.html").reader().readText().contains("<html"))
        }
    }

    @Test
    fun unsetLanguageShowsSimplifiedChineseScreensAndPages() {
        // With no language stored, the screens default to simplified Chinese, so the FAQ asset
        // carries the _sc suffix.
        val main = launchMain()
        assertEquals("监测站地图", main.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("file:///android_asset/www/faq_sc.html", shadowOf(openFromMenu(main, 7)).lastLoadedUrl)
    }

    @Test
    fun aqhiLevelImageOpensThePopUpAndCloseEndsIt() {
        val main = launchMain()
        main.findViewById<View>(R.id.aqhi_level).performClick()
        idle()
        // The click starts PopurActivity through an intent, so the intent is taken from the shadow
        // and launched by hand.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PopurActivity::class.java.name, intent.component!!.className)
        val pop = launch(PopurActivity::class.java, intent)
        assertTrue(pop.findViewById<View>(R.id.container).isShown)
        pop.findViewById<View>(R.id.img_close).performClick()
        assertTrue(pop.isFinishing)
    }
}
