/*
 * Holds a chart type, which must be assigned before reading, and an insertion-ordered string map.
 */
package hk.gov.tortetec.aqhi.bean

class ChartViewData {
    lateinit var type: String
    var data = LinkedHashMap<String, String>()
}
