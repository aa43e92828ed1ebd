/*
 * Sugar ORM record storing an integer stationId, default 0, plus a type string.
 */
package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

class StationID : SugarRecord() {
    var stationId = 0
    var type: String = ""
}
