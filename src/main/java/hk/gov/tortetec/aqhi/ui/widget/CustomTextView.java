/*
 * A TextView that, after each draw, shrinks its text until the whole string fits the view width
 * minus the left and right padding, then applies that size in pixels. It only ever shrinks, so
 * text that already fits keeps its current size.
 */
package hk.gov.tortetec.aqhi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class CustomTextView extends AppCompatTextView {

    private float cTextSize;
    private Paint testPaint;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // Attempt to resize text to fit within view width
    private void refitText(String text, int textWidth) {
        if (textWidth <= 0)
            return;
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        testPaint = new Paint();
        testPaint.set(this.getPaint());
        Rect bounds = new Rect();
        testPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        cTextSize = this.getTextSize();
        // Each pass lowers the size by one pixel and measures again. For example, a 40px string
        // measuring 130px against a 100px target keeps stepping down until its bounds are at most
        // 100px wide.
        while (width > targetWidth) {
            cTextSize -= 1;
            testPaint.setTextSize(cTextSize);
            testPaint.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.width();

        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refitText(this.getText().toString(), this.getWidth());
    }
}
