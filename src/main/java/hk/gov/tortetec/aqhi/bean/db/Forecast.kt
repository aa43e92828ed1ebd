package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

/**
 * A new record starts inactive, with an empty type and an empty level.
 */
class Forecast : SugarRecord() {
    var type: String = ""
    var isActivate = false
    var level: String = ""
}
