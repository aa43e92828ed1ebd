package hk.gov.tortetec.aqhi.ui.widget

import hk.gov.tortetec.aqhi.R

class SmalWidget2x :SmallWidget(){
    override fun getLayout(): Int {
        return R.layout.widget_small2x
    }

    /**
     * Type 10 pairs with widget_small2x; SmalWidget1x pairs 9 with widget_small.
     */
    override fun getType(): Int {
        return 10
    }
}
