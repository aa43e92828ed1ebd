/*
 * Callback contract that receives a single Int position each time it is invoked.
 */
package hk.gov.tortetec.aqhi.bean

interface MOnclick {
    fun onclick(position: Int)
}
