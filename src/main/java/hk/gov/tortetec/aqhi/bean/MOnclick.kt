package hk.gov.tortetec.aqhi.bean

/**
 * This is a single-method listener that receives the clicked position as an Int.
 */
interface MOnclick {
    fun onclick(position: Int)
}
