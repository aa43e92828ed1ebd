package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

/**
 * As a SugarRecord subclass, each field is persisted as a Sugar ORM column.
 */
class DistrictID : SugarRecord() {
    var districtID = 0
    var type: String = ""
}
