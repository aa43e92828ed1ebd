/*
 * Unit tests of the app's smaller parts: the Diffie–Hellman helper, the crash handler, two custom
 * views, the Risk and StationType lookups, Forecastaqhi's Parcelable round trip and the Retrofit
 * callback's handling of bad answers. Each test builds its part against the Robolectric
 * application and checks the result directly, with no screen launched. The DH test expects a
 * client private key to be in shared preferences already, since it reads that key with !!. The
 * answer test relies on AppConstant's static JSON fields keeping their value when a reply is
 * rejected.
 */
package hk.gov.tortetec.aqhi

import android.os.Parcel
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ArrayAdapter
import android.widget.ListView
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.Forecastaqhi
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.Risk
import hk.gov.tortetec.aqhi.bean.StationType
import hk.gov.tortetec.aqhi.model.server.ApiService
import hk.gov.tortetec.aqhi.model.server.DHUtils
import hk.gov.tortetec.aqhi.model.server.RetrofitCallBack
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager
import hk.gov.tortetec.aqhi.ui.widget.EulaWebView
import hk.gov.tortetec.aqhi.ui.widget.MListView
import hk.gov.tortetec.aqhi.utils.CrashHandler
import hk.gov.tortetec.aqhi.utils.DataHelper
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.Response
import java.math.BigInteger
import java.util.Locale

class PartsTest : AppTest() {

    /**
     * This is a getter, so each use reads the application of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun dhKeepsTheClientKeyAndAgreesWithTheServer() {
        // The stored key and the public key are read before init, so the asserts show that init
        // keeps the existing key pair.
        val dh = DHUtils.getInstance()
        val key = DataHelper.getStringSF(app, AppConstant.DH_CLIENT_PRIVATE_KEY)!!
        val clientPublic = dh.clientPublicKey
        dh.init(app)
        assertEquals(key, dh.clientPrivateKey)
        assertEquals(clientPublic, dh.clientPublicKey)
        // No server public key is stored yet, so no shared secret can be computed.
        assertNull(dh.dhSecret)
        val p = BigInteger("95171101975817639781583081407724021637913091637847856537685392809138485044627")
        val g = BigInteger("194006634579542220867057421013816406529")
        // For each server exponent s, the server key g^s mod p is stored in hex. The secret must
        // then equal the client public key raised to s mod p. dhSecret is read after each put, and
        // the second pass gives a different value, so the secret is worked out from the key stored
        // at that moment.
        for (server in listOf(BigInteger("31415926535897932384626433"), BigInteger("27182818284590452353602874"))) {
            DataHelper.putStringSF(app, AppConstant.DH_SERVER_PUBLIC_KEY, g.modPow(server, p).toString(16))
            assertEquals(BigInteger(clientPublic, 16).modPow(server, p).toString(16), dh.dhSecret)
        }
    }

    @Test
    fun crashHandlerLogsUncaughtExceptionsAndPassesThemOn() {
        // the system's handler, which ends the process on a device
        val passedOn = ArrayList<Throwable?>()
        // This handler is installed before CrashHandler.init, so the crash handler takes this
        // lambda as the one to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        CrashHandler().init(app)
        val t = Thread { throw IllegalStateException("widget crashed") }
        t.start()
        // join returns after the thread has died, by which point its uncaught exception has gone
        // through both handlers.
        t.join()
        // The crash handler is put back as the default so later tests do not feed this test's
        // list.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
        assertTrue(ShadowLog.getLogsForTag("uncaughtException").any { it.msg.contains("widget crashed") })
        assertEquals("widget crashed", passedOn.single()!!.message)
    }

    @Test
    fun mListViewTakesTheHeightOfAllItsRows() {
        // The height spec is AT_MOST 100 px, yet the list must measure at least 30 row heights, so
        // MListView does not keep to that limit.
        val list = MListView(app, null)
        list.adapter = ArrayAdapter(app, android.R.layout.simple_list_item_1, (1..30).map { "row $it" })
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST))
        // A single row measured alone at the same 400 px width gives the height each of the 30
        // identical rows takes.
        val row = list.adapter.getView(0, null, list).apply { measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED) }
        assertTrue(row.measuredHeight > 0)
        assertTrue(list.measuredHeight >= 30 * row.measuredHeight)
    }

    @Test
    fun eulaWebViewTellsWhenTheBottomIsReached() {
        // Content height and scale are fixed, so the content is 1000 px tall; in a 400 px view the
        // lowest scroll position is 600.
        val web = object : EulaWebView(app) {
            override fun getContentHeight() = 1000
            override fun getScale() = 1f
        }
        val reached = ArrayList<View>()
        // At 100 px down the bottom is far off and nothing fires. At 600 px the last 400 of the
        // 1000 px are shown, and the listener fires once with the view itself.
        web.setOnBottomReachedListener({ reached.add(it) }, 50)
        web.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY))
        web.scrollTo(0, 100)
        assertTrue(reached.isEmpty())
        web.scrollTo(0, 600)
        assertEquals(listOf<View>(web), reached)
    }

    @Test
    fun riskBandsAndNames() {
        // The index strings map to bands as follows: "-" and 3 are LOW, 4 and 6 MODERATE, 7 HIGH,
        // 8 and 10 VERY_HIGH, and "10+" SERIOUS.
        assertEquals(listOf(Risk.LOW, Risk.LOW, Risk.MODERATE, Risk.MODERATE, Risk.HIGH, Risk.VERY_HIGH, Risk.VERY_HIGH, Risk.SERIOUS),
            listOf("-", "3", "4", "6", "7", "8", "10", "10+").map { Risk.getRiskWithInt(it) })
        // There is one colour per band, taken from index 1 up through "10+".
        assertEquals(listOf(0xFF54B452.toInt(), 0xFFFEA322.toInt(), 0xFFE7192D.toInt(), 0xFFA14524.toInt(), 0xFF010101.toInt()),
            listOf("1", "5", "7", "9", "10+").map { Risk.getColorWithInt(it) })
        // English names, traditional names and simplified names all resolve; an unknown name falls
        // back to LOW.
        assertEquals(listOf(Risk.LOW, Risk.VERY_HIGH, Risk.VERY_HIGH, Risk.SERIOUS, Risk.SERIOUS, Risk.LOW),
            listOf("Low", "very high", "甚高", "嚴重", "严重", "unknown").map { Risk.getRiskWithName(it) })
        // getRiskWithNameCS reads simplified names only: "严重" gives SERIOUS, while the traditional
        // "嚴重" falls back to LOW.
        assertEquals(listOf(Risk.MODERATE, Risk.SERIOUS, Risk.LOW), listOf("中", "严重", "嚴重").map { Risk.getRiskWithNameCS(it) })
        // The zh-HK locale gets the English name, not the traditional one.
        assertEquals(listOf("一般監測站", "路边监测站", "General Stations", "Roadside Stations"),
            listOf(StationType.GENERAL.getName(Locale.TRADITIONAL_CHINESE), StationType.ROADSIDE.getName(Locale.SIMPLIFIED_CHINESE),
                StationType.GENERAL.getName(Locale.ENGLISH), StationType.ROADSIDE.getName(Locale("zh", "HK"))))
    }

    @Test
    fun forecastSurvivesParcelling() {
        val item = Forecastaqhi.Item().apply {
            stationType = StationType.ROADSIDE; lowRisk = Risk.MODERATE; highRisk = Risk.SERIOUS
            // The CS period carries a trailing space, so the round trip must keep strings exactly
            // as written.
            forecastPeriodEN = "Tomorrow AM"; forecastPeriodCT = "明天上午"; forecastPeriodCS = "明天上午 "
        }
        // The report item is left empty, so the round trip also covers null enums and null
        // strings.
        val data = Forecastaqhi().apply { report = listOf(Forecastaqhi.Item()); forecast = listOf(item); time = 1797472800000L }
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // Writing left the position at the end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0)
        val back = Forecastaqhi.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(1797472800000L, back.time)
        val empty = back.report.single()
        assertTrue(empty.stationType == null && empty.lowRisk == null && empty.forecastPeriodEN == null)
        val f = back.forecast.single()
        assertEquals(listOf(StationType.ROADSIDE, Risk.MODERATE, Risk.SERIOUS, "Tomorrow AM", "明天上午", "明天上午 "),
            listOf(f.stationType, f.lowRisk, f.highRisk, f.forecastPeriodEN, f.forecastPeriodCT, f.forecastPeriodCS))
    }

    @Test
    fun nonOkOrMalformedAnswerStoresNothingAndReportsFail() {
        // The fields are preset so the asserts can show that neither answer overwrites them.
        AppConstant.forecastJson = "kept"
        AppConstant.stationJson = "kept"
        AppConstant.lastUpdateTime = "kept"
        val replies = ArrayList<String>()
        val callback = object : MCallback {
            override fun success(string: String) { replies.add("success") }
            override fun fail(string: String) { replies.add("fail") }
        }
        // The call only serves as an argument; the responses are built here and passed straight to
        // onResponse.
        val call = RetrofitServiceManager.get().create(ApiService::class.java).getForecasts()
        // A 404 with a JSON body and a 200 with an HTML body each report fail.
        RetrofitCallBack(1, app, callback).onResponse(call, Response.error(404, ResponseBody.create(MediaType.parse("application/json"), "{}")))
        RetrofitCallBack(0, app, callback).onResponse(call, Response.success(ResponseBody.create(MediaType.parse("text/html"), "<html>")))
        assertEquals(listOf("kept", "kept", "kept"), listOf(AppConstant.forecastJson, AppConstant.stationJson, AppConstant.lastUpdateTime))
        assertEquals(listOf("fail", "fail"), replies)
    }
}
