/*
 * A WebView that, on every scroll change, tells an optional listener when the bottom of the
 * visible area is within minDistance pixels of the end of the page. The listener and the distance
 * are set together, and the distance is 50 until that happens.
 */
package hk.gov.tortetec.aqhi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class EulaWebView extends WebView {

    public interface OnBottomReachedListener {
        void onBottomReached(View view);
    }

    public OnBottomReachedListener onBottomReachedListener;
    private int minDistance = 50;

    public EulaWebView(Context context) {
        this(context, null);
    }

    public EulaWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EulaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener, int minDistance) {
        onBottomReachedListener = listener;
        this.minDistance = minDistance;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        if (onBottomReachedListener != null) {
            // Content height comes in CSS pixels, so it is multiplied by the scale before it is
            // compared with the scroll offset in screen pixels; for example, 1500 at scale 2.0
            // gives 3000.
            int webViewContentHeight = (int)Math.floor(getContentHeight() * getScale());
            int webViewHeight = getMeasuredHeight();

            // Fires once the visible bottom is within minDistance px of the end of the content. It
            // fires again on every later scroll inside that band.
            if ((getScrollY() + webViewHeight) >= (webViewContentHeight - minDistance)) onBottomReachedListener.onBottomReached(this);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
