/*
 * Holds shared SimpleDateFormat instances for year-month-day dates and 24-hour times.
 */
package hk.gov.tortetec.aqhi.utils

import java.text.SimpleDateFormat

object TableHelper {
    var dateFormat= SimpleDateFormat("yyyy-MM-dd")
    var timeFormat= SimpleDateFormat("HH:mm")
}
