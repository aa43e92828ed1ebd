package hk.gov.tortetec.aqhi.ui.widget

import hk.gov.tortetec.aqhi.R

class SmalWidget1x :SmallWidget(){
    /**
     * Returns the small layout; SmalWidget2x pairs widget_small2x with type 10 instead.
     */
    override fun getLayout(): Int {
       return R.layout.widget_small
    }

    /**
     * Type 9 keeps this variant distinct from SmalWidget2x, which returns 10.
     */
    override fun getType(): Int {
        return 9
    }
}
