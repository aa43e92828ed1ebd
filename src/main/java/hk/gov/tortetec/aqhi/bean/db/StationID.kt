package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

/**
 * This is a Sugar ORM record; stationId defaults to 0 and type to empty.
 */
class StationID : SugarRecord() {
    var stationId = 0
    var type: String = ""
}
