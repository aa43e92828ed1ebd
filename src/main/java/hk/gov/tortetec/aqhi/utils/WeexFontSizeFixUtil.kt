package hk.gov.tortetec.aqhi.utils

import android.content.Context

object WeexFontSizeFixUtil {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
