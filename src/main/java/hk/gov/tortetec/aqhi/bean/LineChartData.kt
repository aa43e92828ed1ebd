/*
 * Holds a chart type, empty by default, and a list of string-to-string maps.
 */
package hk.gov.tortetec.aqhi.bean

import java.util.ArrayList
import java.util.HashMap

class LineChartData {
    var type: String = ""
    var data = ArrayList<HashMap<String, String>>()
}
