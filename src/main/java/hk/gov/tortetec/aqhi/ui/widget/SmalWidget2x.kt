package hk.gov.tortetec.aqhi.ui.widget

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant

class SmalWidget2x :SmallWidget(){
    override fun getLayout(): Int {
        return R.layout.widget_small2x
    }

    /**
     * SMALL_WIDGET_2X pairs with widget_small2x; SmalWidget1x pairs SMALL_WIDGET_1X with
     * widget_small.
     */
    override fun getType(): Int {
        return AppConstant.SMALL_WIDGET_2X
    }
}
