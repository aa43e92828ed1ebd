package hk.gov.tortetec.aqhi.ui.widget

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant

class SmalWidget1x :SmallWidget(){
    /**
     * Returns the small layout; SmalWidget2x pairs widget_small2x with SMALL_WIDGET_2X instead.
     */
    override fun getLayout(): Int {
       return R.layout.widget_small
    }

    /**
     * SMALL_WIDGET_1X keeps this variant distinct from SmalWidget2x, which returns SMALL_WIDGET_2X.
     */
    override fun getType(): Int {
        return AppConstant.SMALL_WIDGET_1X
    }
}
