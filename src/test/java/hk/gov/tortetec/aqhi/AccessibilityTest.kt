/*
 * Robolectric tests of what reaches the screen reader: an announcement sent through
 * ApiMoudle.clickDataBtnInWCAG, the focus moves posted as MessageEvent codes 27 to 30, and how
 * TestWCAG places its text among four check boxes. Accessibility is switched on through the shadow
 * AccessibilityManager. Sent events are read back from that manager or from view delegates.
 */
package hk.gov.tortetec.aqhi

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.weex.ui.view.WXTextView
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.model.weex.ApiMoudle
import hk.gov.tortetec.aqhi.ui.activity.TestWCAG
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Collections

class AccessibilityTest : AppTest() {

    private fun enableAccessibility(context: Context) =
        shadowOf(context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).apply { setEnabled(true) }

    @Test
    fun announcementsAndFocusCodesReachTheScreenReader() {
        val main = launchMain()
        // The call runs on its own thread and is joined before the main looper is idled, so
        // whatever it posts to the main thread has run before the assertions.
        val announce = { val t = Thread { ApiMoudle().clickDataBtnInWCAG("AQHI 3") }; t.start(); t.join(); idle() }
        val off = shadowOf(main.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        announce()
        // with accessibility off nothing is sent: the system's manager refuses it
        assertTrue(off.sentAccessibilityEvents.none { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT })
        val manager = enableAccessibility(main)
        announce()
        val announced = manager.sentAccessibilityEvents.last()
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, announced.eventType)
        assertEquals("AQHI 3", announced.text.joinToString())

        // a rendered Weex page's tab labels
        val focused = Collections.synchronizedList(ArrayList<String>())
        val page = FrameLayout(main)
        // Close also gets a label but is left out of the expected set, so a focus sent to it would
        // appear as a fifth entry.
        for (label in listOf(R.string.map, R.string.list, R.string.table, R.string.data, R.string.close)) {
            page.addView(WXTextView(main).apply {
                text = main.getString(label)
                accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun sendAccessibilityEvent(host: View, eventType: Int) {
                        if (eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) focused.add(text.toString())
                    }
                }
            })
        }
        main.findViewById<FrameLayout>(R.id.container).addView(page)
        // Codes 27, 28, 29 and 30 are posted in order. Together they must focus exactly the map,
        // list, table and data labels; the order is not checked.
        for (code in 27..30) EventBus.getDefault().post(MessageEvent(code))
        val expected = listOf(R.string.map, R.string.list, R.string.table, R.string.data).map { main.getString(it) }
        waitUntil { focused.toSet() == expected.toSet() }
        // The extra wait lets any late or repeated focus arrive before the count, so each label
        // must be focused exactly once.
        Thread.sleep(600)
        assertEquals(4, focused.size)
    }

    @Test
    fun testScreenPutsTheTextAfterTheLastCheckedOrFocusedBox() {
        val screen = launch(TestWCAG::class.java)
        enableAccessibility(screen)
        val content = screen.findViewById<TextView>(R.id.tv_content)
        val boxes = listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4).map { screen.findViewById<CheckBox>(it) }
        // Trace: checking tv1 places the text before tv2, tv2 before tv3 and tv3 before tv4.
        // Checking tv4 keeps tv4, since no box follows it.
        val after = listOf(R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv4)
        for (i in 0..3) {
            boxes[i].performClick()
            assertEquals(after[i], content.accessibilityTraversalBefore)
        }
        // Unchecking tv2 keeps tv4, because tv4 is still the last checked box.
        boxes[1].performClick()
        assertEquals(R.id.tv4, content.accessibilityTraversalBefore)

        // Focusing a box moves the text just as checking one does: focusing tv1 places it before
        // tv2.
        boxes[0].sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        assertEquals(R.id.tv2, content.accessibilityTraversalBefore)
        boxes[2].performClick()
        boxes[1].sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        assertEquals(R.id.tv2, content.accessibilityTraversalBefore)
        content.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        assertEquals(R.id.tv3, content.accessibilityTraversalBefore)
    }
}
