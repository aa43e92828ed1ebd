/*
 * Tests of push messaging. The Firebase token is posted to the server at startup and each time a
 * messaging service gets a new one, and data messages become notifications that open MainActivity.
 * Posting is asynchronous, so the token test polls the request bodies the server recorded under
 * googleMessagingTokens instead of checking at once.
 */
package hk.gov.tortetec.aqhi

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import hk.gov.tortetec.aqhi.service.AQHIFirebaseMessagingService
import hk.gov.tortetec.aqhi.service.MyFirebaseMessagingService
import hk.gov.tortetec.aqhi.utils.ApiHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    private fun tokens() = server.received("googleMessagingTokens")

    @Test
    fun tokenIsPostedAtStartAndOnEveryRefresh() {
        val token = FirebaseInstanceId.getInstance().token!!
        // This counts posts of the current instance token against a count taken first, since
        // earlier posts may already be recorded.
        val posted = { tokens().count { it == "{\"refreshedToken\":\"$token\"}" } }
        val before = posted()
        // AQHIFirebaseMessagingService ignores the token it is given and posts the instance token
        // instead.
        Robolectric.buildService(AQHIFirebaseMessagingService::class.java).create().get().onNewToken("ignored")
        waitUntil { posted() == before + 1 }
        // Launching MainActivity posts the instance token once more.
        launchMain()
        waitUntil { posted() > before + 1 }
        // MyFirebaseMessagingService and ApiHelper.postToken both post the token passed in, as it
        // stands.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("refreshed-1")
        ApiHelper.postToken("helper-2")
        waitUntil { tokens().containsAll(listOf("{\"refreshedToken\":\"refreshed-1\"}", "{\"refreshedToken\":\"helper-2\"}")) }
    }

    @Test
    fun dataMessageBecomesANotificationThatOpensTheApp() {
        val service = Robolectric.buildService(AQHIFirebaseMessagingService::class.java).create().get()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A message with only a notification body and no data produces no notification.
        service.onMessageReceived(RemoteMessage("aqhi", emptyMap(), "only a notification"))
        assertEquals(0, manager.allNotifications.size)
        // The alert_title and alert data fields become the notification's title and text.
        service.onMessageReceived(RemoteMessage("aqhi", mapOf("alert_title" to "AQHI alert", "alert" to "Health risk is high"), null))
        val n = manager.allNotifications.single()
        assertEquals("AQHI alert", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Health risk is high", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        val main = launchMain(open)
        assertEquals(main.getString(R.string.station_map), main.findViewById<TextView>(R.id.tv_title).text.toString())
        // With auto-cancel set, tapping the notification also removes it.
        assertTrue(n.flags and Notification.FLAG_AUTO_CANCEL != 0)
    }
}
