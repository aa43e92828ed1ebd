package hk.gov.tortetec.aqhi

import android.app.Activity
import android.content.Intent
import android.os.Looper
import aqhiserver.AqhiApiServer
import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.app.AppConstant
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Shared set-up: the API stand-in server with the shipped data, the app pointed at it, and the
 * activities a test starts, closed after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        init {
            // Retrofit delivers its answers on the main looper only on Android's VM, as on a device.
            System.setProperty("java.vm.name", "Dalvik")
        }
        val server: AqhiApiServer by lazy { AqhiApiServer(File("stubs/server/data")).apply { start(0) } }
    }

    val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun pointAtServer() {
        ApiConfig.APP_DOMAIN = server.baseUrl()
    }

    @After
    fun closeActivities() {
        for (c in controllers.reversed()) if (!c.get().isDestroyed) c.pause().stop().destroy()
        idle()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(c)
        idle()
        return c.get()
    }

    /** Starts MainActivity with no data loaded yet and waits until the four documents arrive. */
    fun launchMain(intent: Intent? = null): MainActivity {
        AppConstant.stationJson = ""
        AppConstant.districtsJson = ""
        AppConstant.forecastJson = ""
        AppConstant.generalJson = ""
        val main = launch(MainActivity::class.java, intent)
        waitUntil { AppConstant.stationJson != "" && AppConstant.districtsJson != "" && AppConstant.forecastJson != "" && AppConstant.generalJson != "" }
        return main
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(what: () -> Boolean) {
        repeat(400) {
            idle()
            if (what()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
