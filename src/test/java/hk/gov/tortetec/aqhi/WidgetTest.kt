/*
 * Tests the home-screen widgets on Robolectric's app-widget shadow, which app code reaches as it
 * would on a device. hostWidgets, run before each test, redirects the system's app-widget service
 * fetcher to one shared manager. It also gives that manager a proxy service that passes
 * provider-wide updates to each of the provider's widgets, and unhostWidgets puts the fetcher
 * back. Helpers create widgets and poll their views, click views, find a widget's station selector
 * intent, pick a selector row, and run code while the server reads an edited copy of its data.
 */
package hk.gov.tortetec.aqhi

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.android.internal.appwidget.IAppWidgetService
import com.google.gson.Gson
import hk.gov.tortetec.aqhi.adapter.StationSelectorAdapter
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager
import hk.gov.tortetec.aqhi.ui.activity.SmallWidgetStationActivity
import hk.gov.tortetec.aqhi.ui.activity.StationSelectorActivity
import hk.gov.tortetec.aqhi.ui.widget.Forecast2xWidget
import hk.gov.tortetec.aqhi.ui.widget.ForecastWidget
import hk.gov.tortetec.aqhi.ui.widget.GeneralForecastWidget
import hk.gov.tortetec.aqhi.ui.widget.RoadsideForecastWidget
import hk.gov.tortetec.aqhi.ui.widget.SmalWidget1x
import hk.gov.tortetec.aqhi.ui.widget.SmalWidget2x
import hk.gov.tortetec.aqhi.ui.widget.StationWidget
import hk.gov.tortetec.aqhi.utils.DataHelper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Date

class WidgetTest : AppTest() {

    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val awm by lazy { AppWidgetManager.getInstance(app) }
    /**
     * The static map in SystemServiceRegistry from service name to fetcher, read by reflection so
     * getSystemService can be redirected.
     */
    private val fetchers by lazy { ReflectionHelpers.getStaticField<MutableMap<String, Any>>(Class.forName("android.app.SystemServiceRegistry"), "SYSTEM_SERVICE_FETCHERS") }
    private var oldFetcher: Any? = null
    /**
     * The OkHttpClient behind the app's Retrofit, where a running-call count of zero means no
     * request is in flight.
     */
    private val http by lazy { ReflectionHelpers.getField<Retrofit>(RetrofitServiceManager.get(), "mRetrofit").callFactory() as OkHttpClient }

    /** Plays the home screen's widget service: one manager for every context; updates by provider reach its widgets. */
    @Before
    fun hostWidgets() {
        // Read here so the lambda returns this one manager for every context.
        val manager = awm
        val fetcher = Class.forName("android.app.SystemServiceRegistry\$ServiceFetcher")
        // The proxy answers every ServiceFetcher method with the manager, and put hands back the
        // previous fetcher for unhostWidgets.
        oldFetcher = fetchers.put(Context.APPWIDGET_SERVICE, Proxy.newProxyInstance(fetcher.classLoader, arrayOf(fetcher)) { _, _, _ -> manager })
        // updateAppWidgetProvider becomes updateAppWidget on every id of the given provider, and
        // any other service call returns null.
        ReflectionHelpers.setField(awm, "mService", Proxy.newProxyInstance(IAppWidgetService::class.java.classLoader, arrayOf(IAppWidgetService::class.java)) { _, m, a ->
            if (m.name == "updateAppWidgetProvider") awm.updateAppWidget(awm.getAppWidgetIds(a[0] as ComponentName), a[1] as RemoteViews)
            null
        })
    }

    @After
    fun unhostWidgets() {
        // Put back so later tests get the platform's own app-widget fetcher.
        fetchers[Context.APPWIDGET_SERVICE] = oldFetcher!!
    }

    /**
     * Each helper reads the widget's current view again, since an update may replace it.
     */
    private fun view(id: Int) = shadowOf(awm).getViewFor(id)
    private fun text(id: Int, v: Int) = view(id).findViewById<TextView>(v).text.toString()
    private fun shown(id: Int, v: Int) = view(id).findViewById<View>(v).visibility == View.VISIBLE
    /**
     * The drawable resource the ImageView was set from.
     */
    private fun icon(id: Int, v: Int) = shadowOf(view(id).findViewById<ImageView>(v).drawable).createdFromResId

    /** Places a forecast widget and waits for its last update step, the progress bar hidden. */
    private fun create(cls: Class<out android.appwidget.AppWidgetProvider>, layout: Int): Int {
        val id = shadowOf(awm).createWidget(cls, layout)
        waitUntil { !shown(id, R.id.pb) }
        return id
    }

    /**
     * The click runs the view's pending intent, and the returned started activity is null if none
     * was started.
     */
    private fun click(id: Int, v: Int): Intent {
        view(id).findViewById<View>(v).performClick()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun awaitSelector(widget: Int): Intent {
        var found: Intent? = null
        // Drains every recorded activity start, since other widgets may start selectors too, and
        // keeps the first StationSelectorActivity intent carrying this widget id.
        waitUntil {
            var i = shadowOf(app).nextStartedActivity
            while (i != null && found == null) {
                if (i.component?.className == StationSelectorActivity::class.java.name && i.getIntExtra("widgetid", -1) == widget) found = i
                i = shadowOf(app).nextStartedActivity
            }
            found != null
        }
        return found!!
    }

    private fun pick(intent: Intent, station: Boolean, row: Int): StationSelectorActivity {
        val a = launch(StationSelectorActivity::class.java, intent)
        val ls = a.findViewById<ListView>(R.id.ls)
        // Waits for the adapter and for all HTTP calls to end, so the rows hold loaded data before
        // the click.
        waitUntil { ls.adapter != null && http.dispatcher().runningCallsCount() == 0 }
        // The selector opens on districts, and tv_station switches it to stations.
        if (station) a.findViewById<View>(R.id.tv_station).performClick()
        // A row view from getView is passed so the item click has a view, as a real tap has.
        ls.performItemClick(ls.adapter.getView(row, null, ls), row, row.toLong())
        return a
    }

    /** Runs [block] while the server answers [file] edited by [edit]. */
    private fun serving(file: String, edit: (String) -> String, block: () -> Unit) {
        // Every data file is copied to a temporary directory and only the named one is edited,
        // leaving the originals as they were.
        val dir = Files.createTempDirectory("aqhi").toFile()
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        File(dir, file).writeText(edit(File(dir, file).readText()))
        val data = ReflectionHelpers.getField<File>(server, "dataDir")
        // The server's dataDir is swapped by reflection and restored in finally, even if block
        // throws, before the copy is deleted.
        ReflectionHelpers.setField(server, "dataDir", dir)
        try {
            block()
        } finally {
            ReflectionHelpers.setField(server, "dataDir", data)
            dir.deleteRecursively()
        }
    }

    @Test
    fun forecastWidgetsShowTheServersForecastAndOpenTheApp() {
        val f = create(ForecastWidget::class.java, R.layout.widget_forecast)
        assertTrue(text(f, R.id.tv_time).startsWith("2026-12-17"))
        assertEquals("Tomorrow AM", text(f, R.id.tv_general_near_time))
        assertEquals(listOf(R.drawable.low_en_and_ch, R.drawable.moderate_en_and_ch), listOf(icon(f, R.id.iv_general_near_risk_low), icon(f, R.id.iv_general_near_risk_high)))
        assertEquals(R.drawable.moderate_en_and_ch, icon(f, R.id.iv_general_far_risk_low))
        assertTrue(!shown(f, R.id.iv_general_far_risk_high) && !shown(f, R.id.tv_general_far_to))
        assertEquals(listOf(R.drawable.moderate_en_and_ch, R.drawable.high_en_and_ch2x, R.drawable.high_en_and_ch2x),
            listOf(icon(f, R.id.iv_roadside_near_risk_low), icon(f, R.id.iv_roadside_near_risk_high), icon(f, R.id.iv_roadside_far_risk_low)))

        val g = create(GeneralForecastWidget::class.java, R.layout.widget_general_forecast)
        assertEquals(listOf(R.drawable.low_en_and_ch, R.drawable.veryhigh_en_and_ch), listOf(icon(g, R.id.iv_general_station_risk_low), icon(g, R.id.iv_general_station_risk_high)))
        val r = create(RoadsideForecastWidget::class.java, R.layout.widget_roadside_forecast)
        assertEquals(listOf(R.drawable.high_en_and_ch2x, R.drawable.serious_en_and_ch), listOf(icon(r, R.id.iv_roadside_station_risk_low), icon(r, R.id.iv_roadside_station_risk_high)))
        val s = create(StationWidget::class.java, R.layout.widget_station)
        assertEquals(listOf(R.drawable.low_en_and_ch, R.drawable.serious_en_and_ch), listOf(icon(s, R.id.iv_general_station_risk_low), icon(s, R.id.iv_roadside_station_risk_high)))

        // Each area opens the app with its own action: index from the title, stations from the
        // station row.
        assertEquals("index", click(f, R.id.rl_title).action)
        assertEquals("stations", click(s, R.id.ll_station).action)
        view(f).findViewById<View>(R.id.iv_reload).performClick()
        // The reload button broadcasts ACTION_APPWIDGET_UPDATE for this widget rather than
        // starting an activity.
        val reload = shadowOf(app).broadcastIntents.last()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, reload.action)
        assertTrue(reload.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.contains(f))
        // a cold start: the app opens on the forecast before its data is in, and fills it on arrival
        val main = launchMain(click(f, R.id.ll_forecast))
        assertEquals(main.getString(R.string.forecast), main.findViewById<TextView>(R.id.tv_title).text.toString())
        val rows = main.currentFragment!!.view!!
        waitUntil { rows.findViewById<TextView>(R.id.tv_value2_road).text.toString() == "High" }
        assertEquals("Low to Moderate", rows.findViewById<TextView>(R.id.tv_value1_gen).text.toString())
    }

    @Test
    fun forecast2xWidgetShowsTheHighestRiskOfTheNextPeriod() {
        // as a home screen does, each update builds the widget's views anew
        shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true)
        val id = shadowOf(awm).createWidget(Forecast2xWidget::class.java, R.layout.widget_forecast2x)
        waitUntil { text(id, R.id.forecast_maximums).isNotEmpty() }
        assertEquals(R.drawable.moderate_en_and_ch, icon(id, R.id.img_general))
        assertEquals(R.drawable.high_en_and_ch2x, icon(id, R.id.img_roadside))
        assertTrue(text(id, R.id.tv_general).endsWith(" TmrAM") && text(id, R.id.tv_time).startsWith("2026-12-17 ("))
        assertEquals(1, click(id, R.id.ll_parent).getIntExtra("intent", -1))
    }

    @Test
    fun smallWidgetAsksForAStationAndKeepsTheChoicePerWidget() {
        shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true)
        // Two widgets of one provider, each of which must ask for its own station and keep it.
        val ids = shadowOf(awm).createWidgets(SmalWidget1x::class.java, R.layout.widget_small, 2)
        val ask = awaitSelector(ids[0])
        assertEquals(9, ask.getIntExtra("type", -1))
        // Row 1 of the station list gives Sha Tin, stored under station1x plus the widget id, and
        // the selector then finishes.
        val a = pick(ask, true, 1)
        assertEquals(a.getString(R.string.select_station), a.findViewById<TextView>(R.id.tv_hint).text.toString())
        assertTrue(a.isFinishing && DataHelper.getStringSF(app, "station1x" + ids[0])!!.contains("Sha Tin"))
        waitUntil { view(ids[0]).findViewById<ImageView>(R.id.img_aqhi).drawable != null }
        assertEquals("Sha Tin", text(ids[0], R.id.tv_name))
        // The widget's time in the JVM's default zone, with two spaces between date and hour.
        val time = SimpleDateFormat("yyyy-MM-dd  HH:00").format(Date.from(OffsetDateTime.parse("2026-12-17T10:00+08:00").toInstant()))
        assertEquals(time, text(ids[0], R.id.tv_time))
        assertEquals(R.drawable.moderate_en_and_ch, icon(ids[0], R.id.img_aqhi))
        // the station's reading gone: a refresh hides the old one
        serving("stations.json", { it.replace("10:00:00+08:00\", \"aqhi\": \"5\"", "10:00:00+08:00\", \"aqhi\": \"-\"") }) {
            view(ids[0]).findViewById<View>(R.id.img_refresh).performClick()
            // both answers of the refresh in, so none comes after the data is back
            waitUntil { !shown(ids[0], R.id.tv_name) && http.dispatcher().runningCallsCount() == 0 }
            idle()
        }
        assertTrue(!shown(ids[0], R.id.img_aqhi) && !shown(ids[0], R.id.tv_time))
        // Row 4 of the station list gives Mong Kok to the second widget.
        pick(awaitSelector(ids[1]), true, 4)
        // the provider keeps its last answers, so the first new one may show Sha Tin's old "-" until the stations come
        waitUntil { ids.map { text(it, R.id.tv_name) } == listOf("Sha Tin", "Mong Kok") }
        view(ids[0]).findViewById<View>(R.id.img_setting).performClick()
        // The settings button asks again for the first widget's station.
        awaitSelector(ids[0])
    }

    @Test
    fun smallWidget2xShowsAChosenDistrictsNumber() {
        val id = shadowOf(awm).createWidget(SmalWidget2x::class.java, R.layout.widget_small2x)
        // With station false the selector stays on districts, and row 2 gives Yau Tsim Mong.
        val ls = pick(awaitSelector(id), false, 2).findViewById<ListView>(R.id.ls)
        val rows = (0..1).map { ls.adapter.getView(it, null, ls).findViewById<TextView>(R.id.tv_area) }
        assertEquals(5, ls.adapter.count)
        // Of the first two rows, only row 0 carries an area heading.
        assertEquals(listOf("Hong Kong Island", View.GONE), listOf(rows[0].text.toString(), rows[1].visibility))
        // Polls the number's text colour as the sign that the district's reading has been drawn.
        waitUntil { view(id).findViewById<TextView>(R.id.tv_aqhi_num).currentTextColor == 0xFF010101.toInt() }
        assertEquals("Yau Tsim Mong", text(id, R.id.tv_name))
        assertEquals("10+", text(id, R.id.tv_aqhi_num))
        assertEquals(R.drawable.serious_en_and_ch, icon(id, R.id.img_aqhi))
        // the chosen district gone from the data: a refresh hides the reading
        DataHelper.putStringSF(app, "station2x$id", Gson().toJson(StationSelectorAdapter.Item("Gone", "", 999, false)))
        view(id).findViewById<View>(R.id.img_refresh).performClick()
        waitUntil { !shown(id, R.id.tv_name) }
    }

    @Test
    fun dashForecastShowsNoRisk() = serving("forecasts.json", { it.replace(Regex("\"risk\": \"[^\"]*\""), "\"risk\": \"-\"") }) {
        val f = create(ForecastWidget::class.java, R.layout.widget_forecast)
        assertTrue(listOf(R.id.iv_general_near_risk_low, R.id.iv_roadside_far_risk_low, R.id.tv_general_near_to).none { shown(f, it) })
        // Dash risks also leave the forecast time empty.
        assertEquals("", text(f, R.id.tv_time))
        val x = shadowOf(awm).createWidget(Forecast2xWidget::class.java, R.layout.widget_forecast2x)
        // Forecast2xWidget hides its maximums view rather than leaving it empty.
        waitUntil { !shown(x, R.id.forecast_maximums) }
        assertTrue(!shown(x, R.id.tv_time) && !shown(x, R.id.img_roadside))
    }

    @Test
    fun smallWidgetStationScreenShowsItsPrompt() {
        val a = launch(SmallWidgetStationActivity::class.java)
        // The content root's first child is the layout root, whose first child is the prompt text.
        val root = a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertEquals(a.getString(R.string.select_station), (root.getChildAt(0) as TextView).text.toString())
    }
}
