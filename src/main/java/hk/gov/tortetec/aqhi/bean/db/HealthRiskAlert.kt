/*
 * Sugar ORM record holding a type, two activation flags, a level defaulting to "1", and optional
 * station and district ID lists.
 */
package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

class HealthRiskAlert : SugarRecord() {
    var type: String = ""
    var isActivate = false
    var level: String = "1"
    var isActivateLowModerate = false
    var stationID: List<String>? = null
    var districtID: List<String>? = null
    var isSelectDistrict: Boolean? = false
}
