/*
 * Holds date, time and index strings; reading any of them before assignment throws.
 */
package hk.gov.tortetec.aqhi.bean

class StationData {
    lateinit var date: String
    lateinit var time: String
    lateinit var index: String
}
