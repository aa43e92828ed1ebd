/*
 * Checks how CustomTextView fits its text. A title too wide at 40 px is shrunk during the first
 * draw until it fits the width inside the padding, and a second draw leaves that size alone.
 */
package hk.gov.tortetec.aqhi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue
import android.view.View.MeasureSpec
import hk.gov.tortetec.aqhi.ui.widget.CustomTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Text is measured only by the native graphics, so this one test runs with them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomTextViewTest {

    @Test
    fun titleShrinksToFitInOneDrawAndThenKeepsItsSize() {
        val title = "Air Quality Health Index by District"
        val view = CustomTextView(RuntimeEnvironment.getApplication(), null)
        view.text = title
        view.setPadding(10, 0, 10, 0)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f)
        // A width of 300 less 10 px of padding on each side leaves 280 px, the bound the measured
        // text must meet.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 60)
        val canvas = Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val bounds = Rect()
        view.paint.getTextBounds(title, 0, title.length, bounds)
        assertTrue(view.textSize < 40f && bounds.width() <= 280)
        val fitted = view.textSize
        // Drawing again must not shrink the text further, so the fitting does not compound on
        // every frame.
        view.draw(canvas)
        assertEquals(fitted, view.textSize)
    }
}
